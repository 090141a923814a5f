/*
 * Handles proxy calls by blocking: serializes the arguments, sends them with the method name
 * through the tube client, waits for the response, turns server errors into AlienException and
 * deserializes the response into the method's declared return type.
 */
package com.sollatia.alien.client.communication.invocationhandlers;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.communication.RequestMessage;
import com.sollatia.alien.api.communication.ResponseMessage;
import com.sollatia.alien.client.communication.TubeClient;

import java.lang.reflect.Method;

public class AlienInvocationHandler extends BaseInvocationHandler {
    public AlienInvocationHandler(String className, TubeClient tubeClient) {
        super(className, tubeClient);
    }

    /**
     * A null response is flagged retryable; a server error keeps the server's retryable flag and
     * puts the session id in the message.
     */
    private void checkErrorAndThrow(ResponseMessage responseMessage) throws AlienException {
        if (responseMessage == null)
            throw new AlienException("No response from Server. Check the logs for timeouts", true);
        if (responseMessage.getErrorMessage() != null)
            throw new AlienException(String.format("An error occurred on the server side during calculation. SessionId: %s ErrorMessage: %s", responseMessage.getSessionId(), responseMessage.getErrorMessage()), responseMessage.isRetryableError());
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        String methodName = method.getName();
        // Proxies pass null args for no-argument methods, so the parameters are sent as null.
        String parameters = args == null ? null : serializeArguments(args);

        ResponseMessage responseMessage = tubeClient.sendRequestAndWaitForResponse(new RequestMessage(className, methodName, parameters));
        checkErrorAndThrow(responseMessage);

        return deserializeResult(method.getReturnType(), responseMessage.getResponse());
    }
}

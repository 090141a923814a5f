/*
 * Handles proxy calls asynchronously: the method's last argument is a callback, the other
 * arguments are serialized and sent through the tube client without waiting, and the returned
 * Cancellable controls delivery. An inner callback turns the response string into a Java object
 * and hands it to the caller's callback. The result type comes from a FunctionList first argument,
 * or otherwise from the type argument of the callback parameter.
 */
package com.sollatia.alien.client.communication.invocationhandlers;

import com.sollatia.alien.api.AlienException;
import com.sollatia.alien.api.AsyncCallback;
import com.sollatia.alien.api.Cancellable;
import com.sollatia.alien.api.communication.RequestMessage;
import com.sollatia.alien.api.modules.analytics.FunctionCallResult;
import com.sollatia.alien.api.modules.analytics.FunctionList;
import com.sollatia.alien.client.communication.TubeClient;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.concurrent.Executor;

public class AlienAsynInvocationHandler extends BaseInvocationHandler {
    public AlienAsynInvocationHandler(String className, TubeClient tubeClient) {
        super(className, tubeClient);
    }

    /**
     * Precondition: the last parameter is the callback, so a call foo(a, b, cb) sends only [a, b];
     * the interface method's return type must accept a Cancellable.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        AsyncCallback callback = (AsyncCallback) args[args.length - 1];
        Object[] argsWithoutCallback = Arrays.copyOf(args, args.length - 1);
        String marshalledArgs = serializeArguments(argsWithoutCallback);
        return sendAsynchronously(marshalledArgs, method, argsWithoutCallback, callback);
    }

    private Cancellable sendAsynchronously(String args, final Method method, final Object[] argsWithoutCallback, AsyncCallback asyncCallback) {
        // Cancelling only stops delivery to the caller's callbacks; the request is still sent.
        final CancellableImpl cancellable = new CancellableImpl();
        try {
            AsyncCallback<String> internalCallback = new InternalCallback(asyncCallback, cancellable) {
                public void onSuccess(String s) {
                    if (!cancellable.isCancelled) {
                        try {
                            Object result;
                            if (argsWithoutCallback.length > 0 && argsWithoutCallback[0] instanceof FunctionList) {
                                result = deserializeFunctionCallResult((FunctionList) argsWithoutCallback[0], s);
                            } else {
                                // Example: a parameter AsyncCallback<BigDecimal> gives
                                // BigDecimal.class, and AsyncCallback<List<String>> gives the raw
                                // List.class; without a type argument the cast throws and the
                                // caller gets onFailure.
                                Type[] genericTypes = method.getGenericParameterTypes();
                                Type callbackGenericType = genericTypes[genericTypes.length - 1];
                                Type type = ((ParameterizedType) callbackGenericType).getActualTypeArguments()[0];
                                Class clazz = type instanceof Class ? (Class) type : type instanceof ParameterizedType ? (Class) ((ParameterizedType) type).getRawType() : type.getClass();
                                result = deserializeResult(clazz, s);
                            }
                            asyncCallback.onSuccess(result);
                        } catch (Exception e) {
                            // Unmarshalling errors reach the caller with false in the slot where
                            // the synchronous handler passes the response's retryable flag.
                            asyncCallback.onFailure(new AlienException(e, false));
                        }
                    }
                }
            };

            tubeClient.sendRequestAsync(new RequestMessage(className, method.getName(), args), internalCallback);

        } catch (AlienException e) {
            // Send errors go straight to the caller's callback without the cancellation check, and
            // the Cancellable is still returned.
            asyncCallback.onFailure(e);
        }
        return cancellable;
    }

    private Object deserializeFunctionCallResult(FunctionList functionList, String s) throws Exception {
        FunctionCallResult functionCallResult = new FunctionCallResult(functionList);
        return functionCallResult.unmarshal(null, s);
    }

    private static class CancellableImpl implements Cancellable {
        /**
         * volatile so that a cancel() on one thread is seen by the callback running on another.
         */
        volatile boolean isCancelled = false;

        public void cancel() {
            isCancelled = true;
        }
    }

    private static abstract class InternalCallback implements AsyncCallback<String> {
        final AsyncCallback asyncCallback;
        final CancellableImpl cancellable;

        protected InternalCallback(AsyncCallback asyncCallback, CancellableImpl cancellable) {
            this.asyncCallback = asyncCallback;
            this.cancellable = cancellable;
        }

        /**
         * Server failures are dropped once the call is cancelled.
         */
        public void onFailure(AlienException alienException) {
            if (!cancellable.isCancelled)
                asyncCallback.onFailure(alienException);
        }

        /**
         * Exposes the caller's executor through the wrapper.
         */
        public Executor getExecutor() {
            return asyncCallback.getExecutor();
        }
    }
}

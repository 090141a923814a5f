/*
 * Holds the tube client, the remote class name and two per-handler tables of JSON marshallers and
 * unmarshallers keyed by exact class. Subclasses call serializeArguments before sending and
 * deserializeResult on the response string. The tables start with the default set and can be
 * extended or overridden through the register methods.
 */
package com.sollatia.alien.client.communication.invocationhandlers;

import com.sollatia.alien.api.communication.parsing.DefaultMarshallersUnmarshallers;
import com.sollatia.alien.api.communication.parsing.JSONMarshaller;
import com.sollatia.alien.api.communication.parsing.JSONUnmarshaller;
import com.sollatia.alien.client.communication.TubeClient;
import com.sollatia.json.JSONFormatter;
import com.sollatia.json.JSONMessage;

import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseInvocationHandler implements InvocationHandler {

    final TubeClient tubeClient;

    final Map<Class, JSONMarshaller> marshallers = new HashMap<Class, JSONMarshaller>();
    final Map<Class, JSONUnmarshaller> unmarshallers = new HashMap<Class, JSONUnmarshaller>();

    final String className;

    protected BaseInvocationHandler(String className, TubeClient tubeClient) {
        this.tubeClient = tubeClient;
        this.className = className;
        DefaultMarshallersUnmarshallers defaultMarshallersUnmarshallers = new DefaultMarshallersUnmarshallers();
        // A single DefaultMarshallersUnmarshallers instance serves as both marshaller and
        // unmarshaller for every known class.
        for (Class clazz : DefaultMarshallersUnmarshallers.getKnownClasses()) {
            registerMarshaller(clazz, defaultMarshallersUnmarshallers);
            registerUnmarshaller(clazz, defaultMarshallersUnmarshallers);
        }
    }

    /**
     * Returns the marshaller previously registered for the class, or null; registering a known
     * class replaces the default.
     */
    public JSONMarshaller registerMarshaller(Class clazz, JSONMarshaller jsonMarshaller) {
        return marshallers.put(clazz, jsonMarshaller);
    }

    public JSONUnmarshaller registerUnmarshaller(Class clazz, JSONUnmarshaller jsonUnmarshaller) {
        return unmarshallers.put(clazz, jsonUnmarshaller);
    }

    String serializeArguments(Object[] args) throws Exception {
        Object[] normalizedArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Lookup is by exact runtime class, so a subclass of a registered class is not
            // marshalled; nulls and unregistered objects reach the formatter unchanged.
            JSONMarshaller jsonMarshaller = arg == null ? null : marshallers.get(arg.getClass());
            if (jsonMarshaller == null)
                normalizedArgs[i] = args[i];
            else
                normalizedArgs[i] = jsonMarshaller.marshal(args[i]);
        }

        return JSONFormatter.formatAsJSONString(normalizedArgs);
    }

    Object deserializeResult(Class<?> clazz, String string) throws Exception {
        if (string == null) return null;

        // Without an unmarshaller for the exact class, the string is parsed as generic JSON and
        // its plain Java form is returned.
        JSONUnmarshaller unmarshaller = unmarshallers.get(clazz);
        if (unmarshaller == null) {
            JSONMessage jsonMessage = new JSONMessage(string);
            return jsonMessage.getJavaObject();
        } else {
            return unmarshaller.unmarshal(clazz, string);
        }
    }
}

/*
 * Turns each SOAPSendPort method into one Apache Axis SOAP call in RPC/encoded style. Each public
 * method builds a fresh Call through createCall. createCall copies the stub's cached endpoint,
 * credentials, timeout, port name and properties onto the call, registers bean and array mappings
 * for Messages and Statuses, and declares the operation's string parameters and return type. The
 * method then invokes the call with its arguments in the declared order and casts the result.
 */
package com.zenralia.sms;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * TXT Connections SOAP SMS Sending Service: the Axis client stub of SOAPSendPort. Each operation
 * is an RPC/encoded call in the namespace http://zenralia.com/sms.
 */
public class AdepteoSoapStub extends org.apache.axis.client.Stub implements SOAPSendPort {
    /**
     * The namespace shared by the operation names, the SOAPAction values and the four type names
     * below.
     */
    private static final String NS = "http://zenralia.com/sms";
    private static final QName STATUSES = new QName(NS, "Statuses");
    private static final QName MESSAGES = new QName(NS, "Messages");
    private static final QName ARRAY_OF_STATUSES = new QName(NS, "ArrayOfStatuses");
    private static final QName ARRAY_OF_MESSAGES = new QName(NS, "ArrayOfMessages");

    public AdepteoSoapStub() throws AxisFault {
        this(null, null);
    }

    public AdepteoSoapStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        // A null service gets a new default Axis Service, so the no-argument constructor yields a
        // stub with no endpoint set.
        super.service = service == null ? new org.apache.axis.client.Service() : service;
        // May be null, in which case createCall leaves the call's target address unset.
        super.cachedEndpoint = endpointURL;
    }

    /** A call carrying the stub's endpoint, credentials and properties, with the bean types registered. */
    private Call createCall(String operation, QName returnType, Class returnClass, String... params) throws RemoteException {
        try {
            Call call = super._createCall();
            // Each cached setting is copied only when set, so unset ones keep the Call's defaults.
            if (super.cachedUsername != null) {
                call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                call.setPortName(super.cachedPortName);
            }
            // Copies every property set on the stub onto this call, so a property set before any
            // call applies to it.
            Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                call.setProperty(key, super.cachedProperties.get(key));
            }
            // The mappings are registered on each new Call so the response elements can be turned
            // into Messages and Statuses beans and arrays of them.
            call.registerTypeMapping(Statuses.class, STATUSES, BeanSerializerFactory.class, BeanDeserializerFactory.class);
            call.registerTypeMapping(Messages.class, MESSAGES, BeanSerializerFactory.class, BeanDeserializerFactory.class);
            call.registerTypeMapping(Statuses[].class, ARRAY_OF_STATUSES, ArraySerializerFactory.class, ArrayDeserializerFactory.class);
            call.registerTypeMapping(Messages[].class, ARRAY_OF_MESSAGES, ArraySerializerFactory.class, ArrayDeserializerFactory.class);
            call.setOperationStyle(Style.RPC);
            call.setOperationUse(Use.ENCODED);
            call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            // The SOAPAction is NS, then '#', then the operation name, for example
            // NS#getStatusUpdates.
            call.setSOAPActionURI(NS + "#" + operation);
            call.setOperationName(new QName(NS, operation));
            // Declares every parameter as an xsd:string IN parameter in the order given, and the
            // caller's invoke array must follow that same order.
            for (String param : params) {
                call.addParameter(param, XMLType.XSD_STRING, String.class, ParameterMode.IN);
            }
            call.setReturnType(returnType, returnClass);
            return call;
        }
        catch (Throwable t) {
            // Wraps any failure while building the Call, checked or not, in an AxisFault, which is
            // a RemoteException.
            throw new AxisFault("Failure trying to get the Call object", t);
        }
    }

    public int sendMessage(String accountID, String username, String password, String toNumber, String from, String note, String smsText) throws RemoteException {
        Call call = createCall("sendMessage", XMLType.XSD_INT, Integer.class,
                "accountID", "username", "password", "toNumber", "from", "note", "smsText");
        Object resp = call.invoke(new Object[] {accountID, username, password, toNumber, from, note, smsText});
        // The declared return type is xsd:int mapped to Integer, which this cast relies on.
        return ((Integer) resp).intValue();
    }

    public Messages[] getStatusMessages(String accountID, String username, String password) throws RemoteException {
        Call call = createCall("getStatusMessages", ARRAY_OF_MESSAGES, Messages[].class, "accountID", "username", "password");
        // Sends three credential strings, and the result comes back through the ArrayOfMessages
        // mapping.
        return (Messages[]) call.invoke(new Object[] {accountID, username, password});
    }

    public Statuses[] getStatusUpdates(String accountID, String username, String password) throws RemoteException {
        Call call = createCall("getStatusUpdates", ARRAY_OF_STATUSES, Statuses[].class, "accountID", "username", "password");
        // Sends the three credentials and reads the reply as an array of Statuses beans.
        return (Statuses[]) call.invoke(new Object[] {accountID, username, password});
    }

    public Statuses[] getStatusUpdatesWithStamp(String accountID, String username, String password) throws RemoteException {
        Call call = createCall("getStatusUpdatesWithStamp", ARRAY_OF_STATUSES, Statuses[].class, "accountID", "username", "password");
        // Uses the same parameters and return mapping as getStatusUpdates; only the operation name
        // sent differs.
        return (Statuses[]) call.invoke(new Object[] {accountID, username, password});
    }
}

package com.zenralia.sms;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

/**
 * TXT Connections SOAP SMS Sending Service
 */
public class SOAPSendLocator extends Service implements SOAPSend {

    public SOAPSendLocator() {
    }


    public SOAPSendLocator(EngineConfiguration config) {
        super(config);
    }

    public SOAPSendLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for SOAPSendPort
    private String SOAPSendPort_address = "http://soap.zenralia.com/server_dev.php";

    public String getSOAPSendPortAddress() {
        return SOAPSendPort_address;
    }

    // The WSDD service name defaults to the port name.
    private String SOAPSendPortWSDDServiceName = "SOAPSendPort";

    public String getSOAPSendPortWSDDServiceName() {
        return SOAPSendPortWSDDServiceName;
    }

    public void setSOAPSendPortWSDDServiceName(String name) {
        SOAPSendPortWSDDServiceName = name;
    }

    /**
     * A malformed stored address surfaces as ServiceException, never as a null port.
     */
    public SOAPSendPort getSOAPSendPort() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(SOAPSendPort_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getSOAPSendPort(endpoint);
    }

    /**
     * Returns null rather than throwing when Axis cannot build the stub.
     */
    public SOAPSendPort getSOAPSendPort(URL portAddress) throws ServiceException {
        try {
            AdepteoSoapStub _stub = new AdepteoSoapStub(portAddress, this);
            // The WSDD name is read when the stub is built, so renaming affects only stubs created
            // afterwards.
            _stub.setPortName(getSOAPSendPortWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            return null;
        }
    }

    public void setSOAPSendPortEndpointAddress(String address) {
        // Only ports created after this call use the new address; stubs already built keep the one
        // they were given.
        SOAPSendPort_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        // Any failure while building the stub, including a malformed address, is rethrown as
        // ServiceException.
        try {
            if (SOAPSendPort.class.isAssignableFrom(serviceEndpointInterface)) {
                AdepteoSoapStub _stub = new AdepteoSoapStub(new URL(SOAPSendPort_address), this);
                _stub.setPortName(getSOAPSendPortWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached for a null interface or one that SOAPSendPort cannot be assigned to.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // A null port name falls back to lookup by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of portName does not matter.
        if ("SOAPSendPort".equals(inputPortName)) {
            return getSOAPSendPort();
        }
        else  {
            // Any other name still needs an interface compatible with SOAPSendPort; the stub is
            // then renamed to the requested port.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        return new QName("http://zenralia.com/sms", "SOAPSend");
    }

    private HashSet ports = null;

    public Iterator getPorts() {
        // Built once on the first call and reused after that.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://zenralia.com/sms", "SOAPSendPort"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {

// SOAPSendPort is the only known name; the match is exact and case-sensitive.
if ("SOAPSendPort".equals(portName)) {
            setSOAPSendPortEndpointAddress(address);
        }
        else
{ // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Only the local part is passed on, and a null portName throws NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}

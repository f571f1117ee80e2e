/*
 * Wraps a port stub from a new SOAPSendLocator and forwards each of the four port calls to it.
 * Construction fetches the stub at the locator's default address. It then either pushes a
 * caller-given endpoint onto the stub or copies the stub's current address into _endpoint, so
 * getEndpoint reports the address in use. If no stub is obtained, sOAPSendPort stays null and each
 * later call first retries that setup.
 */
package com.zenralia.sms;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

/**
 * TXT Connections SOAP SMS Sending Service
 */
public class SOAPSendPortProxy implements SOAPSendPort {
  private String _endpoint = null;
  private SOAPSendPort sOAPSendPort = null;

  public SOAPSendPortProxy() {
    _initSOAPSendPortProxy();
  }

  public SOAPSendPortProxy(String endpoint) {
    _endpoint = endpoint;
    _initSOAPSendPortProxy();
  }

  private void _initSOAPSendPortProxy() {
    try {
      sOAPSendPort = (new SOAPSendLocator()).getSOAPSendPort();
      if (sOAPSendPort != null) {
        // A non-null _endpoint, from the constructor or an earlier setEndpoint, overrides the
        // stub's default address; otherwise the default is recorded.
        if (_endpoint != null)
          ((Stub)sOAPSendPort)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((Stub)sOAPSendPort)._getProperty("javax.xml.rpc.service.endpoint.address");
      }

    }
    catch (ServiceException serviceException) {}
  }

  public String getEndpoint() {
    return _endpoint;
  }

  /**
   * Keeps the field and the stub in step; with no stub yet, the address is only stored and is
   * applied when the next call builds one.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (sOAPSendPort != null)
      ((Stub)sOAPSendPort)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);

  }

  public SOAPSendPort getSOAPSendPort() {
    if (sOAPSendPort == null)
      _initSOAPSendPortProxy();
    return sOAPSendPort;
  }

  public int sendMessage(String accountID, String username, String password, String toNumber, String from, String note, String smsText) throws RemoteException{
    if (sOAPSendPort == null)
      _initSOAPSendPortProxy();
    return sOAPSendPort.sendMessage(accountID, username, password, toNumber, from, note, smsText);
  }

  public com.zenralia.sms.Messages[] getStatusMessages(String accountID, String username, String password) throws RemoteException{
    if (sOAPSendPort == null)
      _initSOAPSendPortProxy();
    return sOAPSendPort.getStatusMessages(accountID, username, password);
  }

  public com.zenralia.sms.Statuses[] getStatusUpdates(String accountID, String username, String password) throws RemoteException{
    if (sOAPSendPort == null)
      _initSOAPSendPortProxy();
    return sOAPSendPort.getStatusUpdates(accountID, username, password);
  }

  public com.zenralia.sms.Statuses[] getStatusUpdatesWithStamp(String accountID, String username, String password) throws RemoteException{
    if (sOAPSendPort == null)
      _initSOAPSendPortProxy();
    return sOAPSendPort.getStatusUpdatesWithStamp(accountID, username, password);
  }


}

/*
 * Declares the SMS sending service: its default port address and two ways to obtain a port, at
 * that address or at a given URL.
 */
package com.zenralia.sms;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * TXT Connections SOAP SMS Sending Service
 */
public interface SOAPSend extends Service {

    public String getSOAPSendPortAddress();

    public SOAPSendPort getSOAPSendPort() throws ServiceException;

    public SOAPSendPort getSOAPSendPort(URL portAddress) throws ServiceException;
}

package com.zenralia.sms;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * TXT Connections SOAP SMS Sending Service
 */
public interface SOAPSendPort extends Remote {

    /**
     * Send a message using the specified account ID.
     * @param accountID : account ID
     * @param username : Username of the sender.
     * @param password : Password of the sender.
     * @param toNumber : Mobile Number to send to.
     * @param from : SMS from name.
     * @param note : Note stored with the message.
     * @param smsText : The text content message you want to send.
     * @throws java.rmi.RemoteException
     */

    public int sendMessage(String accountID, String username, String password, String toNumber, String from, String note, String smsText) throws RemoteException;

    /**
     * Get the status messages of the specified account ID.
     * @param accountID : Account ID
     * @param username : Username of the requester.
     * @param password : Password of the requester.
     * @throws java.rmi.RemoteException
     */
    public com.zenralia.sms.Messages[] getStatusMessages(String accountID, String username, String password) throws RemoteException;

    /**
     * Get New Message Status updates of the specified account ID.
     * @param accountID : Account ID
     * @param username : Username of the requester.
     * @param password : Password of the requester.
     * @throws java.rmi.RemoteException
     */
    public com.zenralia.sms.Statuses[] getStatusUpdates(String accountID, String username, String password) throws RemoteException;

    /**
     * Get New Message Status updates of the specified account ID,
     * with time stamp.
     * @param accountID : Account ID
     * @param username : Username of the requester.
     * @param password : Password of the requester.
     * @throws java.rmi.RemoteException
     */
    public com.zenralia.sms.Statuses[] getStatusUpdatesWithStamp(String accountID, String username, String password) throws RemoteException;
}

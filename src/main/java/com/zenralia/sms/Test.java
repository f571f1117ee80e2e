/*
 * Command-line check that builds a SOAP stub for a fixed server URL and sends a hash built from a
 * PIN and the current time. It asks for the account's status updates and prints the message status
 * of the first one. Connection and remote failures are printed rather than rethrown.
 */
package com.zenralia.sms;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.axis.AxisFault;

public class Test extends AdepteoSoapStub {

    public Test() throws AxisFault {
        super();
    }

    static Random RNG = new Random();

    int i=RNG.nextInt((int)Math.pow(2, 16));

    private static String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);

    }

    // Password is the MD5 of "pin|key".
    private static String generate_pass(String pin, String key) {
        return MD5.calcMD5(pin+"|"+key);

    }

    public static void main(String[] args) {
        AdepteoSoapStub t=null;
        URL url=null;
        try {
            url = new URL("http://soap.zenralia.com/server.php");
        }
        catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        try {
            t= new AdepteoSoapStub(url,null);
        }
        catch (AxisFault f) {
            System.out.println("error1");
        }

        // The key is the current local time formatted as year/month/day hour:minute:second on a
        // 24-hour clock; the same string is sent as the second argument, next to the hash built
        // from it.
        String key = getDateTime();
        String s = generate_pass("PIN_PLACEHOLDER", key);
        try {
            com.zenralia.sms.Statuses[] states = t.getStatusUpdates("account@mail.example",key,s);
            System.out.println(states[0].getMsg_status());
        }
        catch (RemoteException e) {
            System.out.println("error2" + e);
        }

    }


}

/*
 * Sends one string to a SOAP service and returns the first property of its reply as text.
 * getWebService wraps the encoded argument in a SOAP 1.1 request for method "ywcpicservice" and
 * posts it to the address built from SysData.WSADDRESS. It then reads the reply, falling back from
 * getResponse to the raw body. Network and parse errors are printed or logged instead of thrown,
 * so the caller only ever sees the returned string.
 */
package com.selbetra;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MobileWebService
{	
    /**
     * Instance state holding the encoded form of the most recent argument; each call overwrites
     * it.
     */
    private String encodeavg;
    public String getWebService( String jsonstr )
    {
    	 // Stays empty unless a reply property is read, so callers get an empty string on a fault
    	 // or failure.
    	 String ret = "";
    	 DeBase64 debase = new DeBase64();
    	 // The argument goes through DeBase64.encode with mode 1 before it is sent, and that
    	 // result is what fills the "jsonstr" property.
    	 encodeavg = debase.encode(jsonstr, 1);
    	 try
    	 {
         String nameSpace="http://enter.service.example/";
    	   String methodName="ywcpicservice";
         String endPoint = SysData.WSADDRESS + "/mobilewebservice/mobileservice?wsdl";
	     //构造SoapObject
 	   SoapObject soapObject = new SoapObject(nameSpace,methodName);
 	  soapObject.addProperty("jsonstr" , encodeavg);
 	  
 	   //生成envelop
 	   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

       envelope.bodyOut = soapObject;
       envelope.dotNet = true;
       envelope.setOutputSoapObject(soapObject);

       //构造HttpTransportSE进行调用
       HttpTransportSE httpSE =new HttpTransportSE(endPoint);
       httpSE.debug =true;
       try
       {
		   // A null SOAP action is passed, and exceptions here are only printed, so the code still
		   // goes on to read the envelope.
		   httpSE.call(null, envelope);
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		   try
       {
			ret = ((SoapObject) envelope.getResponse()).getProperty(0).toString();
		} catch (Exception e)
		{
			   // fall back to the raw body when the response cannot be read directly
			   if(envelope.bodyIn instanceof SoapFault){
		        	 String str=((SoapFault) envelope.bodyIn).faultstring;
		        	 Log.d("retfault",str);
		           }else{
		        	ret = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
		           }
			   Log.d("retfault",e.getMessage());
		}
		 }catch (Exception e) 
	   {
	      e.printStackTrace();
	   }
		   return ret;
	}
}

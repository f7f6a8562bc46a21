/*
 * Sends SOAP 1.0 requests to a location web service and maps the replies into Locations or Cord
 * objects. Each public method builds a request in the "urn:WBMTWSDL" namespace, names it after the
 * operation, adds its inputs plus Constants.APIKey, and posts it to Constants.serviceURLPrefix
 * followed by the operation name and a slash. The four address lookups share
 * ProcessDataToLocations for parsing, while GetCordByAddress parses its reply inline. Exceptions
 * from the call or the parsing are printed and swallowed, so callers always get an object back,
 * never an exception.
 */
package com.caldevel.SunShine.LBSservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LocationService {
	
	//根据IP找地址
		public static Locations GetAddressByIP(String ip, String language) 
		{
			// The operation name set here is read back through request.getName() to build the
			// endpoint URL, so it must match the service path.
			SoapObject request = new SoapObject("urn:WBMTWSDL", "GetAddressByIP");
			request.addProperty("ip", ip);
			request.addProperty("key", Constants.APIKey);
			request.addProperty("language", language);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.setOutputSoapObject(request);
			// For example, the operation "GetAddressByIP" is posted to the prefix followed by
			// "GetAddressByIP/".
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					Constants.serviceURLPrefix + request.getName() + "/");
			// This default is what the caller gets if the call or the parsing throws, because ret
			// is replaced only after ProcessDataToLocations returns; a failed lookup never returns
			// half-filled data.
			Locations ret = new Locations();
			try 
			{
				// The SOAP action is null, and the call blocks until the server answers or the
				// transport fails.
				androidHttpTransport.call(null, envelope);				
				// If the response is not a SoapObject, the cast throws and the catch leaves ret at
				// its default.
				SoapObject returnResult = (SoapObject)envelope.getResponse();
				ret = ProcessDataToLocations(returnResult);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return ret;
		}
		
		//根据WiFi找地址
		public static Locations GetAddressByWIFI(String mac, String signalStrenth, String language) 
		{
			SoapObject request = new SoapObject("urn:WBMTWSDL", "GetAddressByWIFI");
			// The MAC address and the signal strength go out as strings with no local checking.
			request.addProperty("mac", mac);
			request.addProperty("signal_strength", signalStrenth);
			request.addProperty("key", Constants.APIKey);
			request.addProperty("language", language);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					Constants.serviceURLPrefix + request.getName() + "/");
			Locations ret = new Locations();
			try 
			{
				androidHttpTransport.call(null, envelope);				
				SoapObject returnResult = (SoapObject)envelope.getResponse();
				ret = ProcessDataToLocations(returnResult);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return ret;
		}
		
		//根据坐标找地址
		public static Locations GetAddressByCord(String latitude, String longitude, String language) 
		{
			SoapObject request = new SoapObject("urn:WBMTWSDL", "GetAddressByCord");
			// The coordinates are sent exactly as the caller formatted them, with no parsing or
			// range check here.
			request.addProperty("latitude", latitude);
			request.addProperty("longitude", longitude);
			request.addProperty("key", Constants.APIKey);
			request.addProperty("language", language);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					Constants.serviceURLPrefix + request.getName() + "/");
			Locations ret = new Locations();
			try 
			{
				androidHttpTransport.call(null, envelope);				
				SoapObject returnResult = (SoapObject)envelope.getResponse();
				ret = ProcessDataToLocations(returnResult);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return ret;
		}
		
		//手机基站找地址
		public static Locations GetAddressByCellID(String mnc, String mcc, String lac, String cellid, String language) 
		{
			SoapObject request = new SoapObject("urn:WBMTWSDL", "GetAddressByCellID");
			// The four cell identifiers are sent as separate string properties and none is
			// validated locally.
			request.addProperty("mnc", mnc);
			request.addProperty("mcc", mcc);
			request.addProperty("lac", lac);
			request.addProperty("cellid", cellid);
			request.addProperty("key", Constants.APIKey);
			request.addProperty("language", language);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					Constants.serviceURLPrefix + request.getName() + "/");
			Locations ret = new Locations();
			try 
			{
				androidHttpTransport.call(null, envelope);				
				SoapObject returnResult = (SoapObject)envelope.getResponse();
				ret = ProcessDataToLocations(returnResult);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return ret;
		}
		
		//根据地址返回经纬度
		public static Cord GetCordByAddress(String address) {
			// Unlike the address lookups, this operation sends no language property.
			SoapObject request = new SoapObject("urn:WBMTWSDL", "GetCordByAddress");
			request.addProperty("address", address);
			request.addProperty("key", Constants.APIKey);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					Constants.serviceURLPrefix + request.getName() + "/");
			// ret is filled field by field inside the try, so an exception after setFlag returns a
			// partly populated Cord rather than the default.
			Cord ret = new Cord();
			try 
			{
				androidHttpTransport.call(null, envelope);				
				SoapObject returnResult = (SoapObject)envelope.getResponse();
				if(returnResult != null)
				{
					// Boolean.valueOf gives true only for the text "true", in any case, so "1"
					// becomes false. If flag or msg comes back null, toString throws and the catch
					// below absorbs it.
					ret.setFlag(Boolean.valueOf(returnResult.getProperty("flag").toString()));
					ret.setMsg(returnResult.getProperty("msg").toString());
					if(ret.getFlag())
					{								
						// Coordinates are stored only when flag is true. A null property becomes
						// "", but unlike ProcessDataToLocations, the text "anyType{}" is kept as
						// it is.
						ret.setLatitude(returnResult.getProperty("latitude")==null?"":returnResult.getProperty("latitude").toString());
						ret.setLongitude(returnResult.getProperty("longitude")==null?"":returnResult.getProperty("longitude").toString());
					}
				}
				else
				{
					// A null response body becomes a failure with a user-facing message instead of
					// an exception.
					ret.setFlag(false);
					ret.setMsg("网络错误或者服务器无连接，请稍后重试");
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return ret;
		}
		
		//处理方法
		private static Locations ProcessDataToLocations(SoapObject returnResult)
		{
			// Shared parser for the four address lookups; it returns a new object in every branch,
			// never null.
			Locations ret = new Locations();		
			if(returnResult != null)
			{
				ret.setFlag(Boolean.valueOf(returnResult.getProperty("flag").toString()));
				ret.setMsg(returnResult.getProperty("msg").toString());
				// When flag is false, only flag and msg are set and the address fields keep the
				// Locations defaults.
				if(ret.getFlag())
				{								
					// Each field is copied only if the property is present and its text is not
					// "anyType{}", which ksoap2 prints for an empty complex value; otherwise the
					// field gets "".
					ret.setLatitude((returnResult.getProperty("latitude")!=null && !returnResult.getProperty("latitude").toString().equals("anyType{}"))?returnResult.getProperty("latitude").toString():"");
					ret.setLongitude((returnResult.getProperty("longitude")!=null && !returnResult.getProperty("longitude").toString().equals("anyType{}"))?returnResult.getProperty("longitude").toString():"");
					ret.setCountry((returnResult.getProperty("country")!=null && !returnResult.getProperty("country").toString().equals("anyType{}"))?returnResult.getProperty("country").toString():"");
					ret.setCountry_code((returnResult.getProperty("country_code")!=null && !returnResult.getProperty("country_code").toString().equals("anyType{}"))?returnResult.getProperty("country_code").toString():"");
					ret.setCounty((returnResult.getProperty("county")!=null && !returnResult.getProperty("county").toString().equals("anyType{}"))?returnResult.getProperty("county").toString():"");
					ret.setCity((returnResult.getProperty("city")!=null && !returnResult.getProperty("city").toString().equals("anyType{}"))?returnResult.getProperty("city").toString():"");
					ret.setStreet((returnResult.getProperty("street")!=null && !returnResult.getProperty("street").toString().equals("anyType{}"))?returnResult.getProperty("street").toString():"");
					// Wire names and setter names differ here: "postal_code" feeds setPostalcode
					// and "street_number" feeds setStreetNumber.
					ret.setPostalcode((returnResult.getProperty("postal_code")!=null && !returnResult.getProperty("postal_code").toString().equals("anyType{}"))?returnResult.getProperty("postal_code").toString():"");
					ret.setStreetNumber((returnResult.getProperty("street_number")!=null && !returnResult.getProperty("street_number").toString().equals("anyType{}"))?returnResult.getProperty("street_number").toString():"");
					ret.setRegion((returnResult.getProperty("region")!=null && !returnResult.getProperty("region").toString().equals("anyType{}"))?returnResult.getProperty("region").toString():"");
				}
			}
			else
			{
				// This uses the same failure flag and message that GetCordByAddress uses for a
				// null response.
				ret.setFlag(false);
				ret.setMsg("网络错误或者服务器无连接，请稍后重试");
			}	
			return ret;
		}		
	}

/*
 * Holds one device's identity, position, status and version strings plus a map of extra
 * parameters, and converts itself to and from XML through a SaxBaseDeviceObjectParser.
 * objectToString serializes the current field values, while stringToObject parses a UTF-8 XML
 * string into a separate bean and then copies that bean's fields into this one through
 * initWithObject. Each conversion builds a fresh parser, and both methods print a failure's stack
 * trace and return normally instead of passing the exception on.
 */
package com.ixralin.bean;

import com.ixralin.xml.parser.SaxBaseDeviceObjectParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

public class BaseDeviceBean implements Serializable {

	private static final long serialVersionUID = -2574424860096082235L;
	// 基础成员
    public int idx;         // 索引位置 
    public int chn;         // 虚拟地址（端口）
    public int devType;     // 设备类型
    public int devSubType;  // 设备子类     
    public int onLine;      // 在线状态
    public int devBelong;   // 设备归属
    public String devName;  // 目前对应系统设备名称
    public String devSerial;// 设备序列号 设备的唯一标识 
    public String devVersion;   //主程序版本
    public String proVersion;   //协议版本
    public String sftVersion;   //软件版本
    public String hdwVersion;   //硬件版本
    public String devBrand;     //品牌
    public String devModel;     //型号
    public String devApcVer;    //应答版本号
    public String devParent;    // 所在主机的SerialKey

    /**
     * Holds parameters outside the fixed fields; after initWithObject this reference is the source
     * bean's own map, so changes made through either bean show in both.
     */
    public HashMap<String, Object> devOthersParams = new HashMap<String, Object>();
    
	// XML数据解析对象
	private SaxBaseDeviceObjectParser parser;

	/**
	 * Copies every field by plain assignment, so the strings and the map are shared rather than
	 * duplicated; a null argument throws NullPointerException, and the return value is always 0.
	 */
	public int initWithObject(BaseDeviceBean object) {
		this.idx = object.idx;
		this.chn = object.chn;
		this.devType = object.devType;
		this.devSubType = object.devSubType;
		this.onLine = object.onLine;
		this.devBelong = object.devBelong;
		this.devName = object.devName;
		this.devSerial = object.devSerial;
		this.devVersion = object.devVersion;
		this.proVersion = object.proVersion;
		this.sftVersion = object.sftVersion;
		this.hdwVersion  = object.hdwVersion;
		this.devBrand = object.devBrand;
		this.devModel = object.devModel;
		this.devApcVer = object.devApcVer;
		this.devParent = object.devParent;
		this.devOthersParams = object.devOthersParams;
		
		return 0;	
	}
	
	/*************************************************************************************/
	public String objectToString() {
	       
		parser = new SaxBaseDeviceObjectParser();
		
        String strXML = "";
        
        try {       
              strXML = parser.serialize(this);                
        }
        catch (Exception e) {
              // Error generating XML
        	e.printStackTrace();
        }
		// If serialization throws, the empty string set above is returned, so callers cannot tell
		// a failure from empty output.
		return strXML;
	}
	
	/*************************************************************************************/
	public void stringToObject(String strXML) {
	       
		parser = new SaxBaseDeviceObjectParser();

		try {
		    // 解析XML并填充当前对象
			InputStream stream = new ByteArrayInputStream(
					strXML.getBytes("UTF-8"));
			// If reading or parsing throws, control jumps to the catch before initWithObject,
			// leaving this bean's fields unchanged; a null strXML fails the same way with a
			// NullPointerException.
			BaseDeviceBean object = parser.parse(stream);
			this.initWithObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Turns XML replies held in byte arrays into return codes, SDK beans and lists, and builds
 * outgoing XML request strings. Every method is static and creates its own DocumentBuilderFactory
 * and builder, so no state is shared between calls. Most parse methods follow one path: parse the
 * bytes into a DOM, return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION when no document results,
 * return a non-zero error code found on the root element, then walk down to the first result
 * element and copy attributes into the caller's bean or list before returning 0. packageParmasData
 * works the other way, serializing a function name and a parameter map into a request document.
 */
package com.ixralin.xml.parser;

import android.util.Log;

import com.ixralin.Charset.CharTools;
import com.ixralin.Charset.StringUtils;
import com.ixralin.DeLanSDK.DataConstant;
import com.ixralin.Encrypt.AESEncrypt;
import com.ixralin.Encrypt.MD5;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.ShareDeviceBean;
import com.ixralin.bean.ShareUserBean;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.SmartDevice;
import com.ixralin.bean.UserBean;
import com.ixralin.bean.WeatherBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Has no fields, so each method works only on its arguments and keeps nothing between calls.
 */
public class SDKFunctions {
	/**
	 * 解析报文返回码
	 * 
	 * @param buffer
	 * @return
	 */
	public static int parseResultCode(byte[] buffer) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;

		// Malformed XML and I/O errors are only printed, which leaves document null; the null
		// check below turns that case into BSDK_ERROR_RETDATA_EXCEPTION.
		try {
			document = builder.parse(new ByteArrayInputStream(buffer));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		Element rootElt = document.getDocumentElement();
		// DOM getAttribute returns an empty string rather than null for an absent attribute, so
		// the empty-string test is what decides whether errCode is present.
		String strErrCode = rootElt.getAttribute("errCode");
		if (strErrCode != null && !strErrCode.equals(""))

		{
			// A present errCode is returned as it stands, including 0, so a reply with errCode="0"
			// ends here as success without result or body being read. A non-numeric value throws
			// NumberFormatException out of the method.
			return Integer.parseInt(strErrCode);
		}

		// Second source of the code is a result attribute on the root, again returned verbatim
		// when present.
		String strResult = rootElt.getAttribute("result");
		if (strResult != null && !strResult.equals("")) {
			return Integer.parseInt(strResult);
		} else {
			// getElementsByTagName searches all descendants, and only the first body element found
			// is examined.
			NodeList bodyNode = rootElt.getElementsByTagName("body");
			if (bodyNode != null && bodyNode.getLength() > 0) {
				boolean bError = false;
				Element bodyElt = (Element) bodyNode.item(0);

				String strType = bodyElt.getAttribute("type");
				// type="ERROR" marks a body whose code element carries the number to return.
				if (strType.equals("ERROR"))
					bError = true;

				// A result attribute on body is returned before the code element is looked at.
				strResult = bodyElt.getAttribute("result");
				if (strResult != null && !strResult.equals("")) {
					return Integer.parseInt(strResult);
				}

				NodeList codeNode = bodyElt.getElementsByTagName("code");
				// For an ERROR body the text of the first code element is parsed and returned;
				// e.g. <body type="ERROR"><code>12</code></body> yields 12.
				if (bError && codeNode != null) {
					Element codeElt = (Element) codeNode.item(0);

					strErrCode = codeElt.getTextContent();
					if (strErrCode != null)
						return Integer.parseInt(strErrCode);
				}

				// Last fallback is the text of the first result element under body; "1" returns 0,
				// and any other text also ends at the return 0 below.
				NodeList rtNode = bodyElt.getElementsByTagName("result");
				Element rtElt = (Element) rtNode.item(0);
				String strRT = rtElt.getTextContent();
				if (strRT.equals("1")) // 操作成功
					return 0;
			}
		}

		// Reached when none of the places above held a code, so an absent code counts as success.
		return 0;
	}

	/**
	 * 解析APC设备列表
	 * 
	 * @param data
	 * @param deviceList
	 * @return
	 */

	public static int parseDeviceList(byte[] data, List<SmartDevice> deviceList) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Unlike parseResultCode, a present errCode or result of 0 does not end the method; only a
		// non-zero value returns early, and the device list is parsed otherwise.
		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		Element rootElt = document.getDocumentElement();
		String strErrCode = rootElt.getAttribute("errCode");
		int errCode = 0;
		if (strErrCode != null && !strErrCode.equals("")) {
			errCode = Integer.parseInt(strErrCode);
			if (errCode != 0)
				return errCode;
		}

		String strResult = rootElt.getAttribute("result");
		if (strResult != null && !strResult.equals("")) {
			errCode = Integer.parseInt(strResult);
			if (errCode != 0)
				return errCode;
		}
		// Takes the first element named result anywhere under the root, then the first
		// smartDeviceList inside it; an empty NodeList gives null from item(0), which the checks
		// below stop on.
		NodeList resultNode = rootElt.getElementsByTagName("result");
		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				NodeList smartDeviceListNode = resultElt.getElementsByTagName("smartDeviceList");
				if (smartDeviceListNode != null) {
					Element smartDeviceListElt = (Element) smartDeviceListNode.item(0);
					if (smartDeviceListElt != null) {
						NodeList smartDeviceNode = smartDeviceListElt.getElementsByTagName("smartDevice");
						// Each smartDevice descendant of the list becomes one SmartDevice appended
						// to the caller's list; entries already in deviceList are kept and the new
						// ones follow them.
						for (int i = 0; i < smartDeviceNode.getLength(); i++) {
							Element smartDeviceElt = (Element) smartDeviceNode.item(i);
							SmartDevice smtDevice = new SmartDevice();
							if (smartDeviceElt != null) {
								smtDevice.devSerial = smartDeviceElt.getAttribute("sn");
								smtDevice.devVersion = smartDeviceElt.getAttribute("ver");
								// devType, status and belong go through Integer.parseInt; a
								// missing attribute reads as "" and throws NumberFormatException,
								// leaving deviceList with only the devices added before the
								// failing one.
								smtDevice.devType = Integer.parseInt(smartDeviceElt.getAttribute("devType"));
								smtDevice.devSubType = Integer.parseInt(smartDeviceElt.getAttribute("devType"));
								smtDevice.onLine = Integer.parseInt(smartDeviceElt.getAttribute("status"));
								smtDevice.proVersion = smartDeviceElt.getAttribute("pv");
								smtDevice.sftVersion = smartDeviceElt.getAttribute("sv");
								smtDevice.hdwVersion = smartDeviceElt.getAttribute("hw");
								smtDevice.devBelong = Integer.parseInt(smartDeviceElt.getAttribute("belong"));
								smtDevice.devName = CharTools.Utf8URLdecode(smartDeviceElt.getAttribute("name"));

								NodeList applianceListNode = smartDeviceElt.getElementsByTagName("applianceList");
								if (applianceListNode != null) {
									Element appliaceListElt = (Element) applianceListNode.item(0);
									if (appliaceListElt != null) {
										// Appliances found under this device's first applianceList
										// become entries of its subDeviceList.
										NodeList applianceNode = appliaceListElt.getElementsByTagName("appliance");
										for (int j = 0; j < applianceNode.getLength(); j++) {
											Element applianceElt = (Element) applianceNode.item(j);
											SmartAppliance smtAppliance = new SmartAppliance();
											smtAppliance.devSerial = applianceElt.getAttribute("sn");
											smtAppliance.devVersion = applianceElt.getAttribute("ver");
											smtAppliance.devType = Integer.parseInt(applianceElt.getAttribute("typeId"));
											smtAppliance.devSubType = Integer.parseInt(applianceElt
													.getAttribute("apc_model"));
											smtAppliance.proVersion = applianceElt.getAttribute("pv");
											smtAppliance.devName = CharTools.Utf8URLdecode(applianceElt
													.getAttribute("name"));
											smtAppliance.devBrand = applianceElt.getAttribute("brand");
											smtAppliance.devModel = applianceElt.getAttribute("model");
											smtAppliance.devApcVer = applianceElt.getAttribute("apc_ver");
											// belong, sv and hw are read from the parent
											// smartDevice element, not from the appliance, so all
											// appliances of one device share these values.
											smtAppliance.devBelong = Integer.parseInt(smartDeviceElt
													.getAttribute("belong"));
											smtAppliance.sftVersion = smartDeviceElt.getAttribute("sv");
											smtAppliance.hdwVersion = smartDeviceElt.getAttribute("hw");
											// idx is the list size before the add, so appliances
											// are numbered 0, 1, 2 in document order.
											smtAppliance.idx = smtDevice.subDeviceList.size();
											// Replaces the ver read from the appliance above with
											// the parent's version; serial of the parent and its
											// online state are copied the same way.
											smtAppliance.devVersion = smtDevice.devVersion;
											smtAppliance.devParent = smtDevice.devSerial;
											smtAppliance.onLine = smtDevice.onLine;
											smtDevice.subDeviceList.add(smtAppliance);
										}
									}
								}
							}
							deviceList.add(smtDevice);
						}

					}
				}
			}
		}
		// Also returns 0 when no result, smartDeviceList or smartDevice element exists, leaving
		// deviceList unchanged.
		return 0;
	}

	/**
	 * 解析APC设备
	 * 
	 * @param data
	 * @param smtDev
	 * @param ipAddr
	 * @return
	 */
	public static int parseDevice(byte[] data, SmartDevice smtDev, String ipAddr) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Every path that completes returns 0; no errCode or result attribute is checked in this
		// method.
		Element rootElt = document.getDocumentElement();
		// Root attributes are copied into devOthersParams by name; an sn attribute also sets
		// devSerial, which is replaced by the serial value below when a device element is found.
		if (rootElt.hasAttributes()) {
			NamedNodeMap map = rootElt.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				Node attrNode = map.item(i);
				smtDev.devOthersParams.put(attrNode.getNodeName(), attrNode.getNodeValue());

				if (StringUtils.isEquals(attrNode.getNodeName(), "sn")) {
					smtDev.devSerial = attrNode.getNodeValue();
				}
			}
		}

		NodeList bodyNode = rootElt.getElementsByTagName("body");
		if (bodyNode != null) {
			Element bodyElt = (Element) bodyNode.item(0);
			if (bodyElt != null) {
				NodeList deviceNode = bodyElt.getElementsByTagName("device");
				if (deviceNode != null) {
					Element deviceElt = (Element) deviceNode.item(0);
					// Attributes of the first device element under body are put into the same map
					// after the root's, so a name present on both keeps the device element's
					// value.
					if (deviceElt.hasAttributes()) {
						NamedNodeMap map = deviceElt.getAttributes();
						for (int i = 0; i < map.getLength(); i++) {
							Node attrNode = map.item(i);
							smtDev.devOthersParams.put(attrNode.getNodeName(), attrNode.getNodeValue());
						}
					}

					// The caller's address is stored both in the map under "ipaddr" and in
					// devIPAddress, and onLine is set to 1 regardless of the reply's content.
					smtDev.devOthersParams.put("ipaddr", ipAddr);
					smtDev.devIPAddress = ipAddr;
					smtDev.onLine = 1;
					// name and serial have to be among the copied attributes: Map.get returns null
					// for a missing key and the toString call then throws NullPointerException.
					smtDev.devName = CharTools.Utf8URLdecode(smtDev.devOthersParams.get("name").toString());
					smtDev.devSerial = smtDev.devOthersParams.get("serial").toString();
					// apc_type and brand are optional; when absent, devType and devBrand keep
					// whatever values smtDev already held.
					if (smtDev.devOthersParams.get("apc_type") != null)
						smtDev.devType = Integer.parseInt(smtDev.devOthersParams.get("apc_type").toString());
					if (smtDev.devOthersParams.get("brand") != null)
						smtDev.devBrand = smtDev.devOthersParams.get("brand").toString();
				}
			}
		}
		return 0;
	}

	/**
	 * Appends one ShareUserBean per shareApc element under the first result and items elements,
	 * after returning any non-zero errCode found on the root.
	 */
	public static int parseMineShareList(byte[] data, List<ShareUserBean> shareUsers) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		Element rootElt = document.getDocumentElement();
		String strErrCode = rootElt.getAttribute("errCode");
		if (strErrCode != null && !strErrCode.equals("") && Integer.parseInt(strErrCode) != 0)
			return Integer.parseInt(strErrCode);
		NodeList resultNode = rootElt.getElementsByTagName("result");
		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				NodeList itemsNode = resultElt.getElementsByTagName("items");
				if (itemsNode != null) {
					Element itemsElt = (Element) itemsNode.item(0);
					if (itemsElt != null) {
						NodeList shareApcNode = itemsElt.getElementsByTagName("shareApc");
						for (int i = 0; i < shareApcNode.getLength(); i++) {
							Element shareApcElt = (Element) shareApcNode.item(i);
							if (shareApcElt != null) {
								ShareUserBean shareUser = new ShareUserBean();

								// getAttributeNode returns null for an absent attribute, so each
								// setter runs only when its attribute exists and the bean keeps
								// its default otherwise.
								Attr attr = shareApcElt.getAttributeNode("sid");
								if (attr != null) {
									shareUser.setsId(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("destUser");
								if (attr != null) {
									shareUser.setDestUser(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("shareType");
								// shareType is converted with Integer.valueOf, so it is skipped
								// when empty as well as when absent; a non-numeric value still
								// throws NumberFormatException.
								if (attr != null && !StringUtils.isEmpty(attr.getValue())) {
									shareUser.setShareType(Integer.valueOf(attr.getValue()));
								}
								attr = shareApcElt.getAttributeNode("startDate");
								if (attr != null) {
									shareUser.setStartDate(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("endDate");
								if (attr != null) {
									shareUser.setEndDate(attr.getValue());
								}

								shareUsers.add(shareUser);
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Same walk as parseMineShareList, but each shareApc becomes a ShareDeviceBean and every
	 * attribute, shareType included, is stored as a string, so no conversion can throw here.
	 */
	public static int parseOtherShareList(byte[] data, List<ShareDeviceBean> deviceList) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		Element rootElt = document.getDocumentElement();
		String strErrCode = rootElt.getAttribute("errCode");
		if (strErrCode != null && !strErrCode.equals("") && Integer.parseInt(strErrCode) != 0)
			return Integer.parseInt(strErrCode);
		NodeList resultNode = rootElt.getElementsByTagName("result");
		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				NodeList itemsNode = resultElt.getElementsByTagName("items");
				if (itemsNode != null) {
					Element itemsElt = (Element) itemsNode.item(0);
					if (itemsElt != null) {
						NodeList shareApcNode = itemsElt.getElementsByTagName("shareApc");
						for (int i = 0; i < shareApcNode.getLength(); i++) {
							Element shareApcElt = (Element) shareApcNode.item(i);
							if (shareApcElt != null) {
								ShareDeviceBean shareDevice = new ShareDeviceBean();

								// Attribute names are case-sensitive: this reads "sId", while
								// parseMineShareList reads "sid".
								Attr attr = shareApcElt.getAttributeNode("sId");
								if (attr != null) {
									shareDevice.setsId(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("adminUser");
								if (attr != null) {
									shareDevice.setAdminUser(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("devSN");
								if (attr != null) {
									shareDevice.setDevSN(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("subSN");
								if (attr != null) {
									shareDevice.setSubSN(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("devName");
								if (attr != null) {
									shareDevice.setDevName(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("acpType");
								if (attr != null) {
									shareDevice.setAcpType(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("apcName");
								if (attr != null) {
									shareDevice.setApcName(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("brand");
								if (attr != null) {
									shareDevice.setBrand(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("model");
								if (attr != null) {
									shareDevice.setModel(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("acp_ver");
								if (attr != null) {
									shareDevice.setAcpVer(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("pro_ver");
								if (attr != null) {
									shareDevice.setProVer(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("shareType");
								if (attr != null) {
									shareDevice.setShareType(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("startDate");
								if (attr != null) {
									shareDevice.setStartDate(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("endDate");
								if (attr != null) {
									shareDevice.setEndDate(attr.getValue());
								}
								attr = shareApcElt.getAttributeNode("function");
								if (attr != null) {
									shareDevice.setFunction(attr.getValue());
								}

								deviceList.add(shareDevice);
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Copies the attributes of the first item under the first result element into the caller's
	 * WeatherBean; later item elements are ignored and absent attributes leave their fields
	 * untouched.
	 */
	public static int parseWeather(byte[] data, WeatherBean weather) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		Element rootElt = document.getDocumentElement();
		String strErrCode = rootElt.getAttribute("errCode");
		if (strErrCode != null && !strErrCode.equals("") && Integer.parseInt(strErrCode) != 0)
			return Integer.parseInt(strErrCode);
		NodeList resultNode = rootElt.getElementsByTagName("result");
		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				NodeList itemNode = resultElt.getElementsByTagName("item");
				if (itemNode != null) {
					Element itemElt = (Element) itemNode.item(0);
					if (itemElt != null) {
						Attr attr = null;

						// t, h, d_t, n_t, is_day, pm25, pm10, co, co2, o3 and no2 go through
						// Integer.valueOf, so an empty or non-numeric value throws
						// NumberFormatException and leaves the bean holding only the fields set
						// before it.
						attr = itemElt.getAttributeNode("t");
						if (attr != null) {
							weather.setT(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("h");
						if (attr != null) {
							weather.setH(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("weather");
						if (attr != null) {
							weather.setWeather(attr.getValue());
						}
						attr = itemElt.getAttributeNode("w_p");
						if (attr != null) {
							weather.setWp(attr.getValue());
						}
						attr = itemElt.getAttributeNode("w_d");
						if (attr != null) {
							weather.setWd(attr.getValue());
						}
						attr = itemElt.getAttributeNode("d_t");
						if (attr != null) {
							weather.setDt(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("n_t");
						if (attr != null) {
							weather.setNt(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("warn_type");
						if (attr != null) {
							weather.setWarnType(attr.getValue());
						}
						attr = itemElt.getAttributeNode("warn_level");
						if (attr != null) {
							weather.setWarnLevel(attr.getValue());
						}
						attr = itemElt.getAttributeNode("weather_d");
						if (attr != null) {
							weather.setWeatherD(attr.getValue());
						}
						attr = itemElt.getAttributeNode("weather_n");
						if (attr != null) {
							weather.setWeatherN(attr.getValue());
						}
						attr = itemElt.getAttributeNode("is_day");
						if (attr != null) {
							weather.setIsDay(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("pm25");
						if (attr != null) {
							weather.setPm25(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("pm10");
						if (attr != null) {
							weather.setPm10(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("co");
						if (attr != null) {
							weather.setCo(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("co2");
						if (attr != null) {
							weather.setCo2(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("o3");
						if (attr != null) {
							weather.setO3(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("no2");
						if (attr != null) {
							weather.setNo2(Integer.valueOf(attr.getValue()));
						}
						attr = itemElt.getAttributeNode("lunar");
						if (attr != null) {
							weather.setLunar(attr.getValue());
						}
						attr = itemElt.getAttributeNode("dress_lv");
						if (attr != null) {
							weather.setDressLv(attr.getValue());
						}
						attr = itemElt.getAttributeNode("dress_desc");
						if (attr != null) {
							weather.setDressDesc(attr.getValue());
						}
						attr = itemElt.getAttributeNode("sport_lv");
						if (attr != null) {
							weather.setSportLv(attr.getValue());
						}
						attr = itemElt.getAttributeNode("sport_desc");
						if (attr != null) {
							weather.setSportDesc(attr.getValue());
						}
						attr = itemElt.getAttributeNode("uv_lv");
						if (attr != null) {
							weather.setUvLv(attr.getValue());
						}
						attr = itemElt.getAttributeNode("uv_desc");
						if (attr != null) {
							weather.setUvDesc(attr.getValue());
						}
						attr = itemElt.getAttributeNode("cold_lv");
						if (attr != null) {
							weather.setColdLv(attr.getValue());
						}
						attr = itemElt.getAttributeNode("cold_desc");
						if (attr != null) {
							weather.setColdDesc(attr.getValue());
						}
						attr = itemElt.getAttributeNode("privce");
						if (attr != null) {
							weather.setPrivce(attr.getValue());
						}
						attr = itemElt.getAttributeNode("city");
						if (attr != null) {
							weather.setCity(attr.getValue());
						}
						attr = itemElt.getAttributeNode("district");
						if (attr != null) {
							weather.setDistrict(attr.getValue());
						}
						attr = itemElt.getAttributeNode("ts");
						if (attr != null) {
							weather.setTs(attr.getValue());
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 解析登陆后服务器返回报文
	 * 
	 * @param loginInfo
	 * @param username
	 * @param password
	 * @param appKey
	 * @param userInfo
	 * @return
	 */
	public static int parseLoginInfo(byte[] loginInfo, String username, String password, String appKey, UserBean userInfo) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;

		try {
			document = builder.parse(new ByteArrayInputStream(loginInfo));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		// A non-zero errCode returns before result is read; a zero or absent one falls through to
		// the same test on the root's result attribute.
		Element rootElt = document.getDocumentElement();
		int result = 0;
		String strResult = rootElt.getAttribute("errCode");
		if (strResult != null && !strResult.equals("")) {
			result = Integer.parseInt(strResult);
			if (result != 0)
				return result;
		}

		strResult = rootElt.getAttribute("result");
		if (strResult != null && !strResult.equals("")) {
			result = Integer.parseInt(strResult);
			if (result != 0)
				return result;
		}

		// Session data and user details both come from the first result element found under the
		// root.
		NodeList resultNode = rootElt.getElementsByTagName("result");
		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				Attr attr = null;
				attr = resultElt.getAttributeNode("sessionId");
				if (attr != null) {
					userInfo.setSessionId(attr.getValue());
				}
				// The token is stored exactly as received and, when non-empty, also decrypted to
				// derive the session key and data key.
				attr = resultElt.getAttributeNode("accessToken");
				if (attr != null) {
					String sAccessToken = attr.getValue();
					userInfo.setAccessToken(sAccessToken);

					if (sAccessToken != null && !sAccessToken.equals("")) {
						// The AES key is the first 16 characters of MD5(username + appKey +
						// MD5(password)); e.g. username "u", appKey "k" and password "p" hash the
						// string "u" + "k" + MD5("p").
						String sPWD = MD5.getMD5String(password);
						String sAT = MD5.getMD5String(String.format("%s%s%s", username, appKey, sPWD));
						sAT = sAT.substring(0, 16);
						byte[] baDecode = null;
						byte[] baAT = AESEncrypt.toByte(sAccessToken);
						// When AESEncrypt.toByte or decryptData gives null, sessionKey and dataKey
						// stay unset and the method still returns 0.
						if (baAT != null) {
							baDecode = AESEncrypt.decryptData(sAT, baAT, 0, baAT.length);
							if (baDecode != null) {
								// new String(byte[]) decodes the decrypted bytes with the platform
								// default charset.
								String strSessionKey = new String(baDecode);
								userInfo.setSessionKey(strSessionKey);

								String strDataKey = new String();
								// The data key keeps the characters at even indices of the session
								// key: "abcdef" gives "ace", half the length rounded up.
								for (int j = 0; j < strSessionKey.length(); j++) {
									if (j % 2 == 0) {
										strDataKey += strSessionKey.charAt(j);
									}
								}
								userInfo.setDataKey(strDataKey);
							}
						}
					}
				}
				// User details come from the first userInfo descendant of result; missing
				// attributes leave the matching bean fields untouched.
				NodeList userInfoNode = resultElt.getElementsByTagName("userInfo");
				if (userInfoNode != null) {
					Element userInfoElt = (Element) userInfoNode.item(0);
					if (userInfoElt != null) {
						Attr usrInfAttr = userInfoElt.getAttributeNode("id");
						if (usrInfAttr != null) {
							userInfo.setId(usrInfAttr.getValue());
						}
						usrInfAttr = userInfoElt.getAttributeNode("name");
						if (usrInfAttr != null) {
							userInfo.setName(usrInfAttr.getValue());
						}
						usrInfAttr = userInfoElt.getAttributeNode("mobile");
						if (usrInfAttr != null) {
							userInfo.setMobile(usrInfAttr.getValue());
						}
						usrInfAttr = userInfoElt.getAttributeNode("email");
						if (usrInfAttr != null) {
							userInfo.setEmail(usrInfAttr.getValue());
						}
						usrInfAttr = userInfoElt.getAttributeNode("state");
						if (usrInfAttr != null) {
							userInfo.setState(usrInfAttr.getValue());
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Fills userInfo from the attributes of one item element, after returning any non-zero errCode
	 * found on the root; all values are copied as strings.
	 */
	public static int parseUserInfo(byte[] data, UserBean userInfo) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		Element rootElt = document.getDocumentElement();
		String strErrCode = rootElt.getAttribute("errCode");
		if (strErrCode != null && !strErrCode.equals("") && Integer.parseInt(strErrCode) != 0)
			return Integer.parseInt(strErrCode);
		NodeList resultNode = rootElt.getElementsByTagName("result");
		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				NodeList itemsNode = resultElt.getElementsByTagName("items");
				if (itemsNode != null) {
					Element itemsElt = (Element) itemsNode.item(0);
					if (itemsElt != null) {
						// item is searched under resultElt, not itemsElt, so the first item
						// anywhere below result is used; items only has to exist for this step to
						// run.
						NodeList userInfoNode = resultElt.getElementsByTagName("item");
						if (userInfoNode != null) {
							Element userInfoElt = (Element) userInfoNode.item(0);
							if (userInfoElt != null) {
								Attr usrInfAttr = userInfoElt.getAttributeNode("name");
								if (usrInfAttr != null) {
									userInfo.setName(usrInfAttr.getValue());
								}
								usrInfAttr = userInfoElt.getAttributeNode("real_name");
								if (usrInfAttr != null) {
									userInfo.setRealName(usrInfAttr.getValue());
								}
								usrInfAttr = userInfoElt.getAttributeNode("phone");
								if (usrInfAttr != null) {
									userInfo.setPhone(usrInfAttr.getValue());
								}
								usrInfAttr = userInfoElt.getAttributeNode("mobile");
								if (usrInfAttr != null) {
									userInfo.setMobile(usrInfAttr.getValue());
								}
								usrInfAttr = userInfoElt.getAttributeNode("email");
								if (usrInfAttr != null) {
									userInfo.setEmail(usrInfAttr.getValue());
								}
								usrInfAttr = userInfoElt.getAttributeNode("address");
								if (usrInfAttr != null) {
									userInfo.setAddress(usrInfAttr.getValue());
								}
								usrInfAttr = userInfoElt.getAttributeNode("postcode");
								if (usrInfAttr != null) {
									userInfo.setPostcode(usrInfAttr.getValue());
								}
								usrInfAttr = userInfoElt.getAttributeNode("identity_number");
								if (usrInfAttr != null) {
									userInfo.setIdentityNumber(usrInfAttr.getValue());
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 检测app版本
	 * 
	 * @param data
	 * @param appVersionBean
	 * @return
	 */
	public static int parseVersonInfo(byte[] data, AppVersionBean appVersionBean) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		Element rootElt = document.getDocumentElement();
		String strErrCode = rootElt.getAttribute("errCode");
		if (strErrCode != null && !strErrCode.equals("") && Integer.parseInt(strErrCode) != 0)
			return Integer.parseInt(strErrCode);
		NodeList resultNode = rootElt.getElementsByTagName("result");
		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				NodeList itemsNode = resultElt.getElementsByTagName("items");
				if (itemsNode != null) {
					Element itemsElt = (Element) itemsNode.item(0);
					if (itemsElt != null) {
						// As in parseUserInfo, item is looked up under result rather than items;
						// item(0) on an empty list returns null, which the next check handles.
						NodeList itemNode = resultElt.getElementsByTagName("item");
						Element itemElt = (Element) itemNode.item(0);
						if (itemElt != null) {
							Attr attr = itemElt.getAttributeNode("verCode");
							if (attr != null) {
								// verCode and updateFlag go through Integer.valueOf and throw
								// NumberFormatException on empty or non-numeric values; the other
								// attributes are copied as text.
								appVersionBean.setVerCode(Integer.valueOf(attr.getValue()));
							}
							attr = itemElt.getAttributeNode("curVer");
							if (attr != null) {
								appVersionBean.setCurVer(attr.getValue());
							}
							attr = itemElt.getAttributeNode("des");
							if (attr != null) {
								appVersionBean.setDes(attr.getValue());
							}
							attr = itemElt.getAttributeNode("downURL");
							if (attr != null) {
								appVersionBean.setDownUrl(attr.getValue());
							}
							attr = itemElt.getAttributeNode("verName");
							if (attr != null) {
								appVersionBean.setVerName(attr.getValue());
							}
							attr = itemElt.getAttributeNode("packageName");
							if (attr != null) {
								appVersionBean.setPackageName(attr.getValue());
							}
							attr = itemElt.getAttributeNode("updateFlag");
							if (attr != null) {
								appVersionBean.setUpdateFlag(Integer.valueOf(attr.getValue()));
							}
							attr = itemElt.getAttributeNode("publishDate");
							if (attr != null) {
								appVersionBean.setPublishDate(attr.getValue());
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 解析返回报文，用HashMap结构来保存每个item的属性键值
	 * 
	 * @param data
	 * @param dictList
	 * @return
	 */

	public static int parseCommonSend(byte[] data, List<HashMap<String, Object>> dictList) {
		// 新建实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// 加载xml到document
		Document document = null;
		try {
			document = builder.parse(new ByteArrayInputStream(data));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (document == null)
			return DataConstant.BSDK_ERROR_RETDATA_EXCEPTION;
		// No errCode or result attribute is checked; the method returns 0 whenever the XML parses,
		// and a reply without items simply adds nothing.
		Element rootElt = document.getDocumentElement();
		NodeList resultNode = rootElt.getElementsByTagName("result");

		if (resultNode != null) {
			Element resultElt = (Element) resultNode.item(0);
			if (resultElt != null) {
				NodeList itemsNode = resultElt.getElementsByTagName("items");
				if (itemsNode != null) {
					Element itemsElt = (Element) itemsNode.item(0);
					if (itemsElt != null) {
						// Here item is searched under the items element, so only items inside the
						// first items element are collected.
						NodeList itemNode = itemsElt.getElementsByTagName("item");

						for (int i = 0; i < itemNode.getLength(); i++) {
							Element itemElt = (Element) itemNode.item(i);
							// Items with no attributes are skipped, so dictList can gain fewer
							// maps than there are item elements. Each map holds String values
							// keyed by attribute name, one key per attribute since XML forbids
							// repeating one on an element.
							if (itemElt != null && itemElt.hasAttributes()) {
								NamedNodeMap attrs = itemElt.getAttributes();
								HashMap<String, Object> sItem = new HashMap<String, Object>();
								for (int j = 0; j < attrs.getLength(); j++) {
									Node currentAttr = attrs.item(j);
									sItem.put(currentAttr.getNodeName(), currentAttr.getNodeValue());
								}
								dictList.add(sItem);
							}
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * 打包xml文档
	 * 
	 * @param funcName
	 * @param paramsDict
	 * @return
	 */
	public static String packageParmasData(String funcName, HashMap<String, Object> paramsDict) {
		try {
			// 新建实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 新建实例
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 返回带有默认值的新 DOM Document
			Document document = builder.newDocument();

			// Builds <request funName="..."> with an optional params child carrying every map
			// entry as an attribute; e.g. funcName "login" and {user=a} give <request
			// funName="login"><params user="a"/></request> after the XML declaration.
			Element requestElt = document.createElement("request");
			requestElt.setAttribute("funName", funcName);

			// An empty map yields a request with no params element. A null map, key or value
			// throws NullPointerException, which the catch below turns into an empty string.
			if (paramsDict.size() > 0) {
				Element paramsElt = document.createElement("params");
				Iterator<Map.Entry<String, Object>> iter = paramsDict.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					// Keys have to be valid XML names, or setAttribute throws DOMException and the
					// method returns "". Output attribute order is not guaranteed, since HashMap
					// iteration order is not fixed.
					paramsElt.setAttribute(key.toString(), val.toString());
				}
				requestElt.appendChild(paramsElt);
			}
			document.appendChild(requestElt);

			StringWriter sw = new StringWriter();

			// 获取 TransformerFactory 的新实例
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			// The encoding setting only changes the XML declaration text here, because the output
			// goes to a StringWriter as characters; INDENT adds line breaks between elements.
			serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			// 转换xml文档
			serializer.transform(new DOMSource(document), new StreamResult(sw));

			// The full serialized request, parameter values included, is written to the Android
			// log under the tag DeLanSDK.
			Log.i("DeLanSDK", "packageParmasData:" + sw.toString());
			return sw.toString();

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Any failure while building or serializing ends here, so callers receive "" rather than
		// an exception.
		return "";
	}

}

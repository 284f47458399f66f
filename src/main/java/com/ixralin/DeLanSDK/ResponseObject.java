/*
 * Plain holder whose three public fields are set by the constructor and may be changed later.
 */
package com.ixralin.DeLanSDK;

/**
 * 云端应答：命令码、结果码和应答报文
 */
public class ResponseObject {
	public int retCmd;
	public int retCode;
	public byte[] retData;

	public ResponseObject(int cmd, int code, byte[] data) {
		retCmd = cmd;
		retCode = code;
		retData = data;
	}
}

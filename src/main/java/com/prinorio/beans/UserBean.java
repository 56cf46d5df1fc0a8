/*
 * Signed-in user's data: session id and user code.
 */
package com.prinorio.beans;

public class UserBean {
	public String sessionid;
	public String userCode;
}

/*
 * Fixed publisher channel names, one per carrier or store, plus a shared common value.
 */
package com.obvorio.frame.constparam;

/**
 * 常量
 * 
 */
public interface ConstPublishName {

	public static final String PUBLISHNAME_CMCC = "cmcc";
	public static final String PUBLISHNAME_CMMM = "cmmm";
	public static final String PUBLISHNAME_TELECOM = "telecom";
	public static final String PUBLISHNAME_UNICOM = "unicom";
	public static final String PUBLISHNAME_COMMON = "common";

}

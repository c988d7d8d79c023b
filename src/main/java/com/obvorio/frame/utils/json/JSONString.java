package com.obvorio.frame.utils.json;

/**
 * Implementations must return complete, syntactically valid JSON text.
 */
public interface JSONString {
	/**
	 * The <code>toJSONString</code> method allows a class to produce its own
	 * JSON serialization.
	 * 
	 * @return A strictly syntactically correct JSON text.
	 */
	public String toJSONString();
}

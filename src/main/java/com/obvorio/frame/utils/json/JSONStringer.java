package com.obvorio.frame.utils.json;

import java.io.StringWriter;

import org.json.JSONWriter;

public class JSONStringer extends JSONWriter {
	/**
	 * Make a fresh JSONStringer. It can be used to build one JSON text.
	 */
	public JSONStringer() {
		// Output is collected in memory so toString can hand back the whole text.
		super(new StringWriter());
	}

	/**
	 * Get the JSON text. This method is used to obtain the product of the
	 * JSONStringer instance. It will return <code>null</code> if there was a
	 * problem in the construction of the JSON text (such as the calls to
	 * <code>array</code> were not properly balanced with calls to
	 * <code>endArray</code>).
	 * 
	 * @return The JSON text.
	 */
	@Override
	public String toString() {
		// Only mode 'd' returns the collected text; any other mode, such as an unbalanced
		// array/endArray build, returns null.
		return this.mode == 'd' ? this.writer.toString() : null;
	}
}

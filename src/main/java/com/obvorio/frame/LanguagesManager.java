/*
 * Lazily built singleton that loads localized strings from ui/ui.xml and ui/tips.xml into one
 * key-value map and answers lookups through getString. For each file it tries the language
 * reported by the platform resolver, then falls back to zh_CN. If neither is found it throws. Keys
 * must be unique across both files, because a repeated key makes loadLanguage return false.
 */
package com.obvorio.frame;

import com.obvorio.frame.util.Logger;
import com.obvorio.frame.util.Utilize;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LanguagesManager
{
	/** 默认语系 */
	private static final String DEFAULT_LANGUAGE = "zh_CN";
	private static final String LANGUAGES_FILE_UI = "ui/ui.xml";
	private static final String LANGUAGES_FILE_TIPS = "ui/tips.xml";
	
	public HashMap<String, String> _ui = null;

	private static LanguagesManager _instance = null;

	
	private LanguagesManager()
	{

		_ui = new HashMap<String, String>();
		
		readLanguage(LANGUAGES_FILE_UI);
		readLanguage(LANGUAGES_FILE_TIPS);
	}

	
	private void readLanguage(String languageFile){

		String languageName = null;
		PlatformResolver resolver = Frame.getPlatformResolver();
		if(resolver!=null)
		languageName = resolver.getDefaultLanguage();
		// With no resolver, languageName stays null, and name.equals(null) is false, so only the
		// zh_CN fallback can match.
		boolean isSuccess =  loadLanguage(Utilize.readXmlDocument(false,languageFile),languageName);
		if(!isSuccess){
			isSuccess = loadLanguage(Utilize.readXmlDocument(false,languageFile), DEFAULT_LANGUAGE);
			if(!isSuccess){
				throw new IllegalArgumentException("has no language");
			}
		}
	}
	
	/**
	 * 获取对于的语言版本多语言实例
	 * @return
	 */
	public static LanguagesManager getInstance()
	{

		if (_instance == null)
		{
			_instance = new LanguagesManager();
		}
		return _instance;
	}

	public String getString(String key)
	{
		// A missing key comes back as the key itself, e.g. getString("ok") returns "ok" when
		// untranslated.
		String value = key;
		if (_ui != null)
		{
			value = _ui.get(key);
			if (value == null)
			{
				return key;
			}
		}
		return value;
	}

	/**
	 * 加载对应语言版本
	 * @param doc
	 * @param languageName
	 * @return
	 */
	public boolean loadLanguage(Document doc, String languageName)
	{
		if(doc==null)return false;
		try
		{
			final Element docRoot = doc.getDocumentElement();
			final NodeList languages = docRoot.getElementsByTagName("language");
			for (int i = 0; i < languages.getLength(); i++)
			{
				final Element language = (Element) languages.item(i);
				 final String name = language.getAttribute("name");

				// Only the first language element with a matching name is read, because the return
				// below ends the search.
				if (name.equals(languageName))
				{
					final NodeList strings = language
							.getElementsByTagName("string");
					for (int j = 0; j < strings.getLength(); j++)
					{
						final Element string = (Element) strings.item(j);

						final String key = string.getAttribute("key");
						String value = string.getAttribute("value");
						// The sequence $%^* in a value becomes a newline, so attributes can carry
						// multi-line text.
						value = value.replace("$%^*", "\n");
						Logger.i("value:"+value);
						if (_ui.containsKey(key))
						{
							// This exception is caught below, so a duplicate leaves the keys added
							// so far in the map and makes the method return false.
							throw new IllegalArgumentException("language key is same,key="
									+ key);
						} else
						{
							_ui.put(key, value);
						}
					}

					return true;
				}
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

}

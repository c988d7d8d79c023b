/*
 * Keeps two DES keys, picked by type 0 or 1, built once from fixed strings when the single shared
 * instance is created. It uses them either to encrypt a file into another file or to decrypt a
 * bundled game file into text. getInstance creates the object on its first call, and the
 * constructor runs getKey, so both keys exist before encrypt or decrypt can run.
 * Utilize.readXmlDocument decrypts with type 1 before it parses XML.
 */
package com.obvorio.frame.util;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {

	/** 关卡内容加密密钥 */
	private static final String PASSWORD_CRYPT_KEY_MAPDATA = "level";
	/** 习题内容加密密钥 */
	private static final String PASSWORD_CRYPT_KEY_TEACH = "teach";
	/** DES加密 */
	private static final String ALGORITHM = "DES";

	Key key_level;
	Key key_teach;
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static Des des;

	private Des() {
		getKey();
	}

	public static Des getInstance() {
		if (des == null) {
			des = new Des();
		}
		return des;
	}

	public void encrypt(String file, String destFile, int type) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);

			// Any type other than 0 or 1 leaves key null, so cipher.init throws and the exception
			// is only printed.
			Key key = null;
			if (type == 0)
				key = key_level;
			else if (type == 1)
				key = key_teach;
				
			cipher.init(Cipher.ENCRYPT_MODE, key);
			InputStream is = new FileInputStream(file);
			OutputStream out = new FileOutputStream(destFile);
			
			CipherInputStream cis = new CipherInputStream(is, cipher);
			byte[] buffer = new byte[1024];
			int r;
			while ((r = cis.read(buffer)) > 0) {
				out.write(buffer, 0, r);
			}
			cis.close();
			is.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getKey() {
		try {
			String keyMapData = Md5.md5(PASSWORD_CRYPT_KEY_MAPDATA);
			String keyTeach = Md5.md5(PASSWORD_CRYPT_KEY_TEACH);
			
			// DESKeySpec reads only the first 8 bytes of each UTF-8 byte array.
			DESKeySpec dks_level = new DESKeySpec(keyMapData.getBytes("UTF-8"));
			DESKeySpec dks_teach = new DESKeySpec(keyTeach.getBytes("UTF-8"));
			
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
			key_level = keyFactory.generateSecret(dks_level);
			key_teach = keyFactory.generateSecret(dks_teach);
		} catch (Exception e) {
			// A key setup failure is rethrown unchecked, so the constructor and getInstance fail
			// with it.
			throw new RuntimeException("Error initializing SqlMap class. Cause: "
					+ e);
		}
	}

	public String decrypt(String destFile,int type) throws Exception {
		String s = null;
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			
			Key key = null;
			if (type == 0)
				key = key_level;
			else if (type == 1)
				key = key_teach;
			
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Reads from the game's internal files, while encrypt reads and writes plain file
			// paths.
			InputStream is = Gdx.files.internal(destFile).read();
			
			CipherInputStream cis = new CipherInputStream(is, cipher);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					cis));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			// readLine strips line breaks, so the result is every line joined with no separator;
			// each line is also echoed to standard output.
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				buffer.append(line);
			}
			reader.close();
			cis.close();
			is.close();
			s = buffer.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

}

// Stand-in for the app-integrity library (com.android.tmamcontrol), which cannot be had here:
// a small working replacement that hashes the app's APK and has the admin server create and
// check that hash through TMASNetwork.
package com.android.tmamcontrol;

import android.content.Context;

import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.network.TMASNetwork;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppVerifier {

	/** Codes as TMASCore maps them. */
	public static final int OK = 0;
	public static final int FAILED = 100;
	public static final int NETWORK = 204;
	public static final int HASH_NOT_MADE = 300;
	public static final int APP_FILE = 302;

	private Context context = null;
	private String hashKey = null;
	private String certificationCode = null;

	/**
	 * Makes the verifier ready for the app of context against the server at url.
	 */
	public int init(Context context, String url, String hashKey) {
		if (context == null || url == null || url.length() == 0 || hashKey == null) {
			return FAILED;
		}
		this.context = context;
		this.hashKey = hashKey;
		TMASData.mStrDomainURL = url;
		return OK;
	}

	/**
	 * The library's options change nothing in this stand-in.
	 */
	public void setOption(int option, boolean on) {
	}

	/**
	 * Hashes the installed APK and asks the server whether that hash was created for the key.
	 */
	public int verify() {
		if (context == null) {
			return FAILED;
		}
		String hash;
		try {
			hash = hashFile(context.getApplicationInfo().sourceDir);
		} catch (IOException e) {
			return APP_FILE;
		}
		int ret = new TMASNetwork().sendCheckApplication(context, hashKey, hash);
		if (ret == 0) {
			certificationCode = hash;
			return OK;
		}
		certificationCode = null;
		return ret == -104 ? NETWORK : FAILED;
	}

	/**
	 * The APK hash that the last verify found registered, or null.
	 */
	public String getCertificationCode() {
		return certificationCode;
	}

	public void release() {
		context = null;
		certificationCode = null;
	}

	/**
	 * Hashes the APK at apkPath and has the server at url record it under appCode.
	 */
	public static int registerApplication(Context context, String url, String apkPath, String label,
			String versionCode, String versionName, String packageName, String appCode) {
		String hash;
		try {
			hash = hashFile(apkPath);
		} catch (IOException e) {
			return APP_FILE;
		}
		TMASData.mStrDomainURL = url;
		int ret = new TMASNetwork().sendCreateApplication(context, appCode, hash);
		if (ret == 0) {
			return OK;
		}
		return ret == -104 ? NETWORK : HASH_NOT_MADE;
	}

	static String hashFile(String path) throws IOException {
		if (path == null) {
			throw new IOException("no APK path");
		}
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}

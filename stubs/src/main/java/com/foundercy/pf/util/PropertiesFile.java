package com.foundercy.pf.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.foundercy.pf.util.interfaces.LogClient;

/**
 * Stand-in for the Founder pf platform's PropertiesFile: a settings file read from the classpath, else from the
 * working directory (the boolean flag of the original is not used); a system property of the same name wins
 * over the file.
 */
public class PropertiesFile {
	private final Properties props = new Properties();

	public PropertiesFile(String name, boolean flag) {
		try (InputStream in = open(name)) {
			props.load(in);
		} catch (IOException e) {
			LogClient.error(name + ": " + e.getMessage());
		}
	}

	private static InputStream open(String name) throws IOException {
		InputStream in = PropertiesFile.class.getClassLoader().getResourceAsStream(name);
		return in != null ? in : new FileInputStream(name);
	}

	public String getProperty(String key, String defaultValue) {
		return System.getProperty(key, props.getProperty(key, defaultValue));
	}
}

package com.foundercy.pf.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Founder pf platform's FileUtil: reads a text file (UTF-8) by path, else from the classpath.
 */
public class FileUtil {
	public static String file2String(String name) throws IOException {
		File f = new File(name);
		if (f.isFile())
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		try (InputStream in = FileUtil.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null)
				throw new FileNotFoundException(name);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

package com.ms.util.cab;

/**
 * Stand-in for a file entry of Microsoft's CAB library: the name as the cabinet holds it
 * (its bytes as ISO-8859-1 characters, or decoded as UTF-8 when the entry says so).
 */
public class CabFileEntry {
	private final String name;

	public CabFileEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

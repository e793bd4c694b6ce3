/*
 * Supplies memory figures to the jHardware memory-info base class on Linux. It reads the kernel's
 * meminfo file into one string, one line per entry, and parseInfo splits that string into a map
 * from field name to value text.
 */
package com.torneno.common.monitoring;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.jutils.jhardware.info.memory.AbstractMemoryInfo;
import org.jutils.jhardware.util.HardwareInfoUtils;

public final class UnixMemoryInfo extends AbstractMemoryInfo {
	private static final String MEMINFO = "/proc/meminfo";

	private static String getMemoryData() {
		StringBuilder buffer = new StringBuilder();
		try (Stream<String> streamMemoryInfo = HardwareInfoUtils.readFile(MEMINFO)) {
			streamMemoryInfo.forEach(l -> buffer.append(l).append("\r\n"));
		}
		return buffer.toString();
	}

	@Override
	protected Map<String, String> parseInfo() {
		Map<String, String> memoryDataMap = new HashMap<>();
		String[] dataStringLines = getMemoryData().split("\\r?\\n");
		for (String dataLine : dataStringLines) {
			String[] dataStringInfo = dataLine.split(":");
			// Key and value are trimmed, so a line such as "MemTotal:  16384 kB" becomes MemTotal
			// -> "16384 kB"; a line that does not split into exactly two parts on colons gets an
			// empty value.
			memoryDataMap.put(dataStringInfo[0].trim(), dataStringInfo.length == 2 ? dataStringInfo[1].trim() : "");
		}
		return memoryDataMap;
	}
}

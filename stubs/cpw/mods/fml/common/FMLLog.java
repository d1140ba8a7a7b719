// Stand-in for Forge's log: prints to standard output.
package cpw.mods.fml.common;

import org.apache.logging.log4j.Level;

public class FMLLog {
	public static void log(String channel, Level level, String message) {
		// Unlike FML's, this takes no format arguments.
		System.out.println("[" + channel + "] " + level + ": " + message);
	}
}

// Stand-in for modmaker1core's base class of its modules.
package grim3212.mc.core;

import java.util.ArrayList;
import java.util.List;

public class GrimModule {
	public static final List<String> registered = new ArrayList<String>();

	public void registerMod(String modID, String modName, String modVersion) {
		registered.add(modID);
		System.out.println("modmaker1core registered " + modID + ": " + modName + " " + modVersion);
	}
}

// Stand-in for Forge's pre-initialization event.
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.ModMetadata;

public class FMLPreInitializationEvent {
	private final ModMetadata data;

	public FMLPreInitializationEvent(ModMetadata data) {
		this.data = data;
	}

	/**
	 * Returns constructor-given metadata; Forge reads it from the mod container instead.
	 */
	public ModMetadata getModMetadata() {
		return data;
	}
}

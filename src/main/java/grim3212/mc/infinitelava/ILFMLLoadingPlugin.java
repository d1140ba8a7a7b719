/*
 * Hands the loader one bytecode transformer and nothing else: no mod container, setup class or
 * access transformer, and injected data is ignored.
 */
package grim3212.mc.infinitelava;

import java.util.Map;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

// Named in the jar's manifest: Forge registers the transformers it gives.
public class ILFMLLoadingPlugin implements IFMLLoadingPlugin {

	public String[] getASMTransformerClass() {
		// Loaded by Class.forName, so it must be the full binary class name.
		return new String[] { "grim3212.mc.infinitelava.ILClassTransformer" };
	}

	public String getModContainerClass() {
		return null;
	}

	public String getSetupClass() {
		return null;
	}

	public void injectData(Map<String, Object> data) {
	}

	public String getAccessTransformerClass() {
		return null;
	}

}

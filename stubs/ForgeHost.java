// Stand-in for Forge loading this coremod: ForgeHost JAR CLASSFILE...
import cpw.mods.fml.common.*;
import cpw.mods.fml.common.event.*;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import net.minecraft.launchwrapper.IClassTransformer;
import org.objectweb.asm.ClassReader;

public class ForgeHost {
	public static void main(String[] args) throws Exception {
		JarFile jar = new JarFile(args[0]);
		// Unlike FML, this host never calls injectData or the other plugin hooks.
		IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName(jar.getManifest().getMainAttributes().getValue("FMLCorePlugin")).newInstance();
		List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
		for (String transformer : plugin.getASMTransformerClass())
			transformers.add((IClassTransformer) Class.forName(transformer).newInstance());
		for (int i = 1; i < args.length; i++) {
			byte[] bytes = Files.readAllBytes(Paths.get(args[i]));
			String name = new ClassReader(bytes).getClassName().replace('/', '.');
			for (IClassTransformer transformer : transformers)
				bytes = transformer.transform(name, name, bytes);
			System.out.println("wrote " + Files.write(Paths.get(args[i] + ".patched"), bytes));
		}

		ModMetadata data = new ModMetadata();
		for (JarEntry entry : Collections.list(jar.entries())) {
			String file = entry.getName();
			Class<?> c = file.endsWith(".class") ? Class.forName(file.replace(".class", "").replace('/', '.')) : null;
			if (c == null || !c.isAnnotationPresent(Mod.class))
				continue;
			Object mod = c.newInstance();
			for (Object event : new Object[] { new FMLPreInitializationEvent(data), new FMLInitializationEvent() })
				for (Method m : c.getMethods())
					if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event))
						m.invoke(mod, event);
		}
		System.out.println(String.join("\n", data.name, data.version, data.description, data.authorList.toString(), data.url, data.credits, data.logoFile));
	}
}

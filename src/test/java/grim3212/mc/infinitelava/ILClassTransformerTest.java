/*
 * Checks the transformer that the loading plugin names. Under either the readable or the short
 * class name, with GETSTATIC at the expected offset, it must cut the four-instruction field
 * comparison out of the liquid update method. Anything else must come back as the very same array.
 * Classes are built with ASM and compared by their opcode sequences.
 */
package grim3212.mc.infinitelava;

import static org.junit.Assert.*;
import static org.objectweb.asm.Opcodes.*;

import org.junit.Test;
import org.objectweb.asm.*;
import org.objectweb.asm.tree.*;

import net.minecraft.launchwrapper.IClassTransformer;

public class ILClassTransformerTest {

	static final String OBF_DESC = "(Lahb;IIILjava/util/Random;)V";

	// a method comparing a field with a static one, its GETSTATIC at index
	static byte[] liquid(String owner, String method, String desc, int index) {
		ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		w.visit(V1_8, ACC_PUBLIC, owner, null, "java/lang/Object", null);
		MethodVisitor m = w.visitMethod(ACC_PUBLIC, method, desc, null, null);
		// Pads with index - 2 NOPs so that ALOAD and GETFIELD sit just before GETSTATIC; for 166
		// that is 164 NOPs.
		for (int i = 2; i < index; i++)
			m.visitInsn(NOP);
		Label end = new Label();
		m.visitVarInsn(ALOAD, 0);
		m.visitFieldInsn(GETFIELD, owner, "f", "I");
		m.visitFieldInsn(GETSTATIC, owner, "s", "I");
		m.visitJumpInsn(IF_ICMPNE, end);
		m.visitLabel(end);
		m.visitInsn(RETURN);
		m.visitMaxs(0, 0);
		return w.toByteArray();
	}

	static String opcodes(byte[] bytes) {
		ClassNode c = new ClassNode();
		new ClassReader(bytes).accept(c, 0);
		String s = "";
		// Labels report -1 and are skipped, so only real instructions are listed.
		for (AbstractInsnNode n : c.methods.get(0).instructions.toArray())
			if (n.getOpcode() >= 0)
				s += n.getOpcode() + " ";
		return s;
	}

	@Test
	public void pluginTransformerStripsWaterCheckUnderBothNames() throws Exception {
		// Loaded through the plugin's string, so a wrong name fails here.
		IClassTransformer transformer = (IClassTransformer) Class.forName(new ILFMLLoadingPlugin().getASMTransformerClass()[0]).newInstance();
		String removed = ALOAD + " " + GETFIELD + " " + GETSTATIC + " " + IF_ICMPNE + " ";
		byte[] bytes = liquid("net/minecraft/block/BlockDynamicLiquid", "updateTick", "(Lnet/minecraft/world/World;IIILjava/util/Random;)V", 166);
		assertEquals(opcodes(bytes).replace(removed, ""), opcodes(transformer.transform("net.minecraft.block.BlockDynamicLiquid", "", bytes)));
		bytes = liquid("akr", "a", OBF_DESC, 162);
		assertEquals(opcodes(bytes).replace(removed, ""), opcodes(transformer.transform("akr", "", bytes)));
	}

	@Test
	public void otherClassesAndOtherIndicesComeBackUnpatched() {
		ILClassTransformer transformer = new ILClassTransformer();
		byte[] other = liquid("akq", "a", OBF_DESC, 162);
		// assertSame requires the input array itself, not an equal copy.
		assertSame(other, transformer.transform("akq", "", other));
		// One more NOP moves GETSTATIC to 163.
		byte[] moved = liquid("akr", "a", OBF_DESC, 163);
		assertSame(moved, transformer.transform("akr", "", moved));
	}

}

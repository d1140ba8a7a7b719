/*
 * A launch-time class transformer that edits the bytecode of one method in either of two named
 * classes by deleting four consecutive instructions around a GETSTATIC found at a fixed position.
 * transform matches the class name, chooses the method name, descriptor and instruction position
 * for that name, and passes the bytes to patchClassASM. patchClassASM parses the class into a
 * tree, edits the first matching method and serializes the class again. Any other class, or any
 * exception, yields the unchanged bytes.
 */
package grim3212.mc.infinitelava;

import cpw.mods.fml.common.FMLLog;

import java.util.Iterator;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.Level;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public class ILClassTransformer implements IClassTransformer {

	public byte[] transform(String name, String transformedName, byte[] bytes) {
		if (name.equals("akr")) {
			FMLLog.log("Infinite Lava", Level.INFO, "INSIDE OBFUSCATED BLOCKDYNAMICLIQUID TRANSFORMER ABOUT TO PATCH: " + name);
			try {
				// If this throws, the second name check cannot match, so the original bytes are
				// returned at the end.
				return patchClassASM(name, bytes, "a", "(Lahb;IIILjava/util/Random;)V", 162);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (name.equals("net.minecraft.block.BlockDynamicLiquid")) {
			FMLLog.log("Infinite Lava", Level.INFO, "INSIDE BLOCKDYNAMICLIQUID TRANSFORMER ABOUT TO PATCH: " + name);
			try {
				return patchClassASM(name, bytes, "updateTick", "(Lnet/minecraft/world/World;IIILjava/util/Random;)V", 166);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * instructionIndex must be at least 2 and must not be the last instruction, or the get calls below
	 * throw and the class loads unpatched.
	 */
	public byte[] patchClassASM(String name, byte[] bytes, String methodName, String methodDescription, int instructionIndex) throws Exception {
		ClassNode classNode = new ClassNode();
		ClassReader classReader = new ClassReader(bytes);
		classReader.accept(classNode, 0);

		Iterator<MethodNode> methods = classNode.methods.iterator();
		while (methods.hasNext()) {
			MethodNode m = methods.next();
			// Reset for each method so a hit in one method is never carried into the next.
			int targetIndex = -1;
			if (m.name.equals(methodName) && m.desc.equals(methodDescription)) {
				FMLLog.log("Infinite Lava", Level.INFO, "Inside target method!");
				AbstractInsnNode currentNode = null;

				AbstractInsnNode targetNode = null;

				Iterator<AbstractInsnNode> iter = m.instructions.iterator();
				int index = -1;
				// The iterator walks every node, including labels, line numbers and frames, so
				// index counts those as well as real instructions.
				while (iter.hasNext()) {
					index++;
					currentNode = iter.next();
					// Only a GETSTATIC sitting exactly at instructionIndex counts. Any other opcode there
					// leaves targetNode null.
					if (currentNode.getOpcode() == Opcodes.GETSTATIC) {
						if (index == instructionIndex) {
							targetNode = currentNode;
							targetIndex = index;
						}
					}

				}

				if (targetNode == null) {
					FMLLog.log("Infinite Lava", Level.INFO, "Did not find all necessary target nodes! ABANDON CLASS! - Target Node = null");
					return bytes;
				}
				if (targetIndex == -1) {
					FMLLog.log("Infinite Lava", Level.INFO, "Did not find all necessary target nodes! ABANDON CLASS! - FDIV = -1");
					return bytes;
				}

				// All four nodes are fetched before any removal, because each removal shifts later
				// indexes; with position 162 this takes nodes 160, 161, 162 and 163.
				AbstractInsnNode remNode1 = m.instructions.get(targetIndex);
				AbstractInsnNode remNode3 = m.instructions.get(targetIndex - 2);
				AbstractInsnNode remNode4 = m.instructions.get(targetIndex - 1);
				AbstractInsnNode remNode5 = m.instructions.get(targetIndex + 1);

				/* strip the target GETSTATIC together with the two instructions before it and the one after it */
				m.instructions.remove(remNode3);
				m.instructions.remove(remNode4);

				m.instructions.remove(remNode1);

				m.instructions.remove(remNode5);

				FMLLog.log("Infinite Lava", Level.INFO, "Patching Complete!");
				// Only the first method with a matching name and descriptor is patched.
				break;
			}
		}

		// 3 is COMPUTE_MAXS plus COMPUTE_FRAMES, so stack sizes and stack map frames are
		// recomputed after the removal.
		ClassWriter writer = new ClassWriter(3);
		classNode.accept(writer);

		return writer.toByteArray();
	}

}

// Stand-in for the loader's Mixin: a java agent that weaves each mod's @Inject(at = @At("TAIL")) handlers into their targets.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class MixinAgent {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

    /** A handler method to call at the end of the named target methods. */
    private record Handler(MethodNode method, List<String> targetMethods) {
    }

    private static final Map<String, List<Handler>> HANDLERS = new HashMap<>();

    public static void premain(String args, Instrumentation instrumentation) {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            for (URL mods : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher config = MIXIN_CONFIG.matcher(read(mods.openStream()));
                while (config.find())
                    readConfig(loader, config.group(1));
            }
        } catch (Exception e) {
            System.err.println("[MixinAgent] could not read the mixin configs: " + e);
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader l, String name, Class<?> c, ProtectionDomain d, byte[] bytes) {
                List<Handler> handlers = HANDLERS.get(name);
                try {
                    return handlers == null ? null : weave(bytes, handlers);
                } catch (Throwable t) {
                    System.err.println("[MixinAgent] could not weave " + name + ": " + t);
                    return null;
                }
            }
        });
    }

    private static void readConfig(ClassLoader loader, String file) throws IOException {
        InputStream in = loader.getResourceAsStream(file);
        if (in == null) {
            System.err.println("[MixinAgent] missing mixin config " + file);
            return;
        }
        JsonObject config = JsonParser.parseString(read(in)).getAsJsonObject();
        String pkg = config.get("package").getAsString();
        List<JsonElement> mixins = new ArrayList<>();
        config.getAsJsonArray("mixins").forEach(mixins::add);
        // A Mixin config's server list is not read here, only mixins and, on the client, client.
        if (FMLEnvironment.dist.isClient() && config.has("client"))
            config.getAsJsonArray("client").forEach(mixins::add);
        for (JsonElement mixin : mixins)
            readMixin(loader, (pkg + "." + mixin.getAsString()).replace('.', '/') + ".class");
    }

    private static void readMixin(ClassLoader loader, String file) throws IOException {
        InputStream in = loader.getResourceAsStream(file);
        if (in == null) {
            System.err.println("[MixinAgent] missing mixin class " + file);
            return;
        }
        ClassNode mixin = new ClassNode();
        new ClassReader(in).accept(mixin, 0);
        AnnotationNode annotation = annotation("Lorg/spongepowered/asm/mixin/Mixin;", mixin.visibleAnnotations, mixin.invisibleAnnotations);
        if (annotation == null) {
            System.err.println("[MixinAgent] " + file + " has no @Mixin");
            return;
        }
        for (MethodNode method : mixin.methods) {
            AnnotationNode inject = annotation("Lorg/spongepowered/asm/mixin/injection/Inject;", method.visibleAnnotations,
                    method.invisibleAnnotations);
            if (inject == null)
                continue;
            @SuppressWarnings("unchecked")
            AnnotationNode at = ((List<AnnotationNode>) value(inject, "at")).get(0);
            // Only TAIL is woven here, and every other Mixin injection point is reported and
            // skipped.
            if (!"TAIL".equals(value(at, "value"))) {
                System.err.println("[MixinAgent] only @At(\"TAIL\") is woven, not " + value(at, "value") + " in " + file);
                continue;
            }
            method.localVariables = null; // they name the mixin class, which the target is not
            @SuppressWarnings("unchecked")
            List<String> targetMethods = (List<String>) value(inject, "method");
            @SuppressWarnings("unchecked")
            List<Type> targets = (List<Type>) value(annotation, "value");
            // Only the class literals in @Mixin's value are read, and its string targets are
            // ignored.
            for (Type target : targets)
                HANDLERS.computeIfAbsent(target.getInternalName(), k -> new ArrayList<>())
                        .add(new Handler(method, targetMethods));
        }
    }

    private static byte[] weave(byte[] bytes, List<Handler> handlers) {
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, 0);
        List<MethodNode> originals = new ArrayList<>(target.methods);
        for (Handler handler : handlers) {
            // The handler is added under its own name and descriptor, while Mixin renames merged
            // handlers and remaps their references to the mixin class.
            target.methods.add(handler.method());
            for (String name : handler.targetMethods()) {
                boolean found = false;
                for (MethodNode method : originals) {
                    if (method.name.equals(name) || (method.name + method.desc).equals(name)) {
                        found = true;
                        callBeforeEachReturn(target.name, method, handler.method());
                    }
                }
                if (!found)
                    System.err.println("[MixinAgent] no method " + name + " in " + target.name);
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    private static void callBeforeEachReturn(String owner, MethodNode method, MethodNode handler) {
        // The call goes before every return instruction, IRETURN through RETURN, unlike Mixin's
        // TAIL, which injects only before the method's last return.
        for (AbstractInsnNode insn : method.instructions.toArray()) {
            if (insn.getOpcode() < Opcodes.IRETURN || insn.getOpcode() > Opcodes.RETURN)
                continue;
            InsnList call = new InsnList();
            call.add(new VarInsnNode(Opcodes.ALOAD, 0));
            int slot = 1;
            for (Type arg : Type.getArgumentTypes(method.desc)) {
                call.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
                slot += arg.getSize();
            }
            call.add(new TypeInsnNode(Opcodes.NEW, CALLBACK_INFO));
            call.add(new InsnNode(Opcodes.DUP));
            call.add(new LdcInsnNode(method.name));
            // The cancellable attribute of @Inject is ignored, because each CallbackInfo is built
            // with false, so a handler cannot cancel.
            call.add(new InsnNode(Opcodes.ICONST_0));
            call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CALLBACK_INFO, "<init>", "(Ljava/lang/String;Z)V", false));
            call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, owner, handler.name, handler.desc, false));
            method.instructions.insertBefore(insn, call);
        }
    }

    @SafeVarargs
    private static AnnotationNode annotation(String desc, List<AnnotationNode>... lists) {
        for (List<AnnotationNode> annotations : lists)
            if (annotations != null)
                for (AnnotationNode annotation : annotations)
                    if (annotation.desc.equals(desc))
                        return annotation;
        return null;
    }

    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; i < annotation.values.size(); i += 2)
            if (annotation.values.get(i).equals(key))
                return annotation.values.get(i + 1);
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

// Stand-in for NeoForge's mod loading (FML's net.neoforged.fml.ModLoader): finds each mod by its META-INF/neoforge.mods.toml
// and @Mod class, builds its mod bus with the real BusBuilder, constructs it, registers its @EventBusSubscriber classes,
// then posts registration, payload, attribute and (on a client) screen and renderer events on the mod buses.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    private static final Map<String, IEventBus> MOD_BUSES = new HashMap<>();
    private static Dist dist;

    /** Loads every mod on the class path, once per game; a client also registers screens and renderers. */
    public static synchronized void loadMods(Dist side) {
        if (dist != null) {
            if (dist != side) throw new IllegalStateException("Mods were already loaded for " + dist);
            return;
        }
        dist = side;
        try {
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources(MODS_TOML))) {
                List<Class<?>> classes = classesBeside(toml);
                for (String modId : modIds(toml)) constructMod(modId, classes);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRATION_ORDER) postToMods(new RegisterEvent(registry));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        postToMods(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        postToMods(new RegisterPayloadHandlersEvent());
        if (side == Dist.CLIENT) {
            postToMods(new RegisterMenuScreensEvent());
            postToMods(new EntityRenderersEvent.RegisterRenderers());
        }
    }

    /** The ids of the mods loaded so far. */
    public static List<String> getLoadedMods() { return new ArrayList<>(MOD_BUSES.keySet()); }

    private static void postToMods(net.neoforged.bus.api.Event event) {
        // Buses are visited in HashMap order, whereas FML dispatches to mods in their sorted load
        // order, so registration order between mods can differ here.
        MOD_BUSES.values().forEach(bus -> bus.post(event));
    }

    private static void constructMod(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        MOD_BUSES.put(modId, modBus);
        // Takes the first public constructor and passes null for any parameter that is not
        // IEventBus or Dist; NeoForge requires exactly one public constructor, also injects the
        // mod's ModContainer and rejects other parameter types.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(t -> t == IEventBus.class ? modBus : t == Dist.class ? dist : null).toArray();
        constructor.newInstance(args);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(modId) || !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        LOGGER.info("Loaded mod {} ({})", modId, modClass.getName());
    }

    /** The modId of each [[mods]] table (dependency tables name other mods). */
    private static List<String> modIds(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            List<String> ids = new ArrayList<>();
            String table = "";
            // A line match rather than NeoForge's TOML parser: modId must start its line with a
            // double-quoted value, and counts only between a [[mods]] header and the next table
            // header.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (line.trim().startsWith("[")) table = line.trim();
                Matcher m = MOD_ID.matcher(line);
                if (table.equals("[[mods]]") && m.find()) ids.add(m.group(1));
            }
            return ids;
        }
    }

    /** The classes of the jar or directory that holds the toml, loaded without running their initialisers. */
    private static List<Class<?>> classesBeside(URL toml) throws IOException, URISyntaxException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith("module-info.class") || n.endsWith("package-info.class")) continue;
            classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
        }
        return classes;
    }

    private ModLoader() {}
}

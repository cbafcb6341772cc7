// Stand-in for the host (Forge): the loader's part, which finds and starts the mod.
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.Bootstrap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader
{
    /** The folder that holds the mod's META-INF/mods.toml, its classes and its resources. */
    public static Path root()
    {
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No mod on the class path");
        try { return Path.of(toml.toURI()).getParent().getParent(); }
        catch (URISyntaxException e) { throw new IllegalStateException(e); }
    }

    /** Constructs the @Mod class and adds the listeners of every @Mod.EventBusSubscriber class, as the loader does. */
    public static void load(Dist dist) throws IOException, ReflectiveOperationException
    {
        Bootstrap.bootStrap();
        EventBus.clearAll();
        FMLEnvironment.dist = dist;
        Path root = root();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root))
        {
            // Classes are found by walking the folder that holds mods.toml and naming each .class
            // file, where Forge reads the mod's scan data.
            classes = files.filter(f -> f.toString().endsWith(".class")).map(f -> root.relativize(f).toString().replace(".class", "").replace('/', '.').replace('\\', '.')).map(ModLoader::find).toList();
        }
        for (Class<?> type : classes) if (type.isAnnotationPresent(Mod.class)) type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(new BusGroup()));
        for (Class<?> type : classes) if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) for (Method method : type.getMethods())
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) subscribe(method);
        // Attributes are requested right after the subscribers are added, with none of Forge's
        // other loading stages in between.
        EntityAttributeCreationEvent.BUS.post(new EntityAttributeCreationEvent());
    }

    private static Class<?> find(String name)
    {
        try { return Class.forName(name, false, ModLoader.class.getClassLoader()); }
        catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Method method) throws ReflectiveOperationException
    {
        EventBus bus = (EventBus) method.getParameterTypes()[0].getField("BUS").get(null);
        if (method.getReturnType() == boolean.class) bus.addCancellingListener(event -> (boolean) invoke(method, event));
        else bus.addListener(event -> invoke(method, event));
    }

    private static Object invoke(Method method, Object event)
    {
        try { return method.invoke(null, event); }
        catch (InvocationTargetException e) { throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause()); }
        catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
}

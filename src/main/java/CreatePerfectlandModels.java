/*
 * Writes one Bedrock-style geometry JSON file, named <name>.geo.json, for each entry of NAMES into
 * the given directory or a default one. model starts a list of bone strings with a root bone and
 * then picks a builder from the entry's index in NAMES. The builder appends its bones, and model
 * wraps the joined list in a document whose identifier is geometry.brokensky.<name>. bone and cube
 * build every JSON fragment by plain string concatenation, so each builder's output is the exact
 * text that lands in the file. Reordering NAMES changes which builder each file receives.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Génère les géométries personnalisées utilisées par les dix entités. */
public final class CreatePerfectlandModels
{
    /**
     * The position of each name is the type passed to model, so indices 0 to 9 must stay aligned
     * with the switch cases.
     */
    private static final String[] NAMES = {
        "watcher", "smiler", "lost_child", "mimic_sheep", "visitor",
        "doorling", "overlord", "crawler", "false_one", "keeper"
    };

    private CreatePerfectlandModels() {}


    public static void main(String[] args) throws Exception
    {
        // With no argument, the output goes to a directory relative to the working directory.
        File out = new File(args.length == 0 ? "generated-perfectland-models" : args[0]);
        // An existing directory is reused. Files.writeString with default options creates or
        // truncates each file, so earlier output is overwritten.
        if (!out.exists() && !out.mkdirs()) throw new IllegalStateException("Impossible de créer " + out);
        for (int i = 0; i < NAMES.length; i++)
            Files.writeString(new File(out, NAMES[i] + ".geo.json").toPath(), model(NAMES[i], i), StandardCharsets.UTF_8);
    }

    private static String model(String id, int type)
    {
        List<String> bones = new ArrayList<>();
        // Root has no parent and pivots at the origin. Every other bone hangs from root directly
        // or through a bone added before it, such as body, head, door or keeper_pillar.
        bones.add(bone("root", null, "[0,0,0]"));
        switch (type)
        {
            case 0 -> watcher(bones);
            case 2 -> child(bones);
            case 3 -> sheep(bones);
            case 4 -> visitor(bones);
            case 5 -> doorling(bones);
            case 6 -> overlord(bones);
            case 7 -> crawler(bones);
            case 8 -> falseOne(bones);
            case 9 -> keeper(bones);
            // Index 1 reaches this branch and calls humanoid with smiler set, so it gets only the
            // smiler face cubes. Any index outside 0 to 9 would get the plain humanoid.
            default -> humanoid(bones, false, type == 1);
        }
        // Bones are joined with commas inside the bones array. The id is inserted without
        // escaping, so names must not contain quotes or backslashes. The 64x64 texture size is the
        // space all uv offsets below refer to.
        return "{\n  \"format_version\": \"1.12.0\",\n  \"minecraft:geometry\": [{\n    " +
            "\"description\": {\"identifier\": \"geometry.brokensky." + id +
            "\", \"texture_width\": 64, \"texture_height\": 64, " +
            "\"visible_bounds_width\": 3.6, \"visible_bounds_height\": 3.8, " +
            "\"visible_bounds_offset\": [0,1.5,0]},\n    \"bones\": [\n      " +
            String.join(",\n      ", bones) + "\n    ]\n  }]\n}\n";
    }

    private static void humanoid(List<String> b, boolean watcher, boolean smiler)
    {
        // The smiler variant returns before any body part is added, so its geometry has only root
        // plus five face cubes.
        if (smiler)
        {
            blockSmithSmiler(b);
            return;
        }
        // Body and head both pivot at height 24. The arms hang from body, while the legs attach to
        // root at height 12 and reach down to 0.
        b.add(cube("body", "root", "[0,24,0]", "[-4,12,-2]", "[8,12,4]", "[16,16]"));
        b.add(cube("head", "body", "[0,24,0]", "[-4,24,-4]", "[8,8,8]", "[0,0]"));
        b.add(cube("left_arm", "body", "[5,22,0]", "[4,12,-2]", "[3,12,4]", "[40,16]"));
        b.add(cube("right_arm", "body", "[-5,22,0]", "[-7,12,-2]", "[3,12,4]", "[40,16]"));
        b.add(cube("left_leg", "root", "[2,12,0]", "[0,0,-2]", "[4,12,4]", "[0,16]"));
        b.add(cube("right_leg", "root", "[-2,12,0]", "[-4,0,-2]", "[4,12,4]", "[0,16]"));
        // The watcher extras parent the mask and halo to head, so those parts follow the head's
        // pivot.
        if (watcher)
        {
            b.add(cube("mask", "head", "[0,28,0]", "[-5,25,-5]", "[10,7,1]", "[0,0]"));
            b.add(cube("watcher_halo", "head", "[0,32,0]", "[-6,32,-1]", "[12,1,2]", "[16,28]"));
            b.add(cube("watcher_tendril_left", "root", "[-8,14,1]", "[-10,3,0]", "[3,15,3]", "[40,16]"));
            b.add(cube("watcher_tendril_right", "root", "[8,14,1]", "[7,3,0]", "[3,15,3]", "[40,16]"));
        }
    }

    /**
     * The watcher builder does not reuse humanoid. All nine of its bones attach directly to root.
     */
    private static void watcher(List<String> b)
    {
        b.add(cube("watcher_mask", "root", "[0,27,0]", "[-8,20,-2]", "[16,14,4]", "[0,0]"));
        b.add(cube("watcher_eye_socket", "root", "[0,27,-3]", "[-4,23,-4]", "[8,8,2]", "[16,28]"));
        b.add(cube("watcher_eye", "root", "[0,27,-5]", "[-2,25,-5]", "[4,4,1]", "[16,28]"));
        b.add(cube("watcher_halo_left", "root", "[-6,35,0]", "[-11,34,-1]", "[9,2,2]", "[16,28]"));
        b.add(cube("watcher_halo_top", "root", "[0,37,0]", "[-4,36,-1]", "[8,2,2]", "[16,28]"));
        b.add(cube("watcher_halo_right", "root", "[6,35,0]", "[2,34,-1]", "[9,2,2]", "[16,28]"));
        b.add(cube("watcher_tentacle_left", "root", "[-7,13,0]", "[-10,2,-1]", "[3,19,3]", "[40,16]"));
        b.add(cube("watcher_tentacle_mid", "root", "[0,10,1]", "[-2,-1,0]", "[4,20,3]", "[40,16]"));
        b.add(cube("watcher_tentacle_right", "root", "[7,13,0]", "[7,2,-1]", "[3,19,3]", "[40,16]"));
    }

    /**
     * Five flat cubes, one unit deep, share uv [32,32]. The left and right parts mirror each other
     * around x=0.
     */
    private static void blockSmithSmiler(List<String> b)
    {
        b.add(cube("smiler_left_eye", "root", "[-6,27,0]", "[-9,25,-1]", "[5,5,1]", "[32,32]"));
        b.add(cube("smiler_right_eye", "root", "[6,27,0]", "[4,25,-1]", "[5,5,1]", "[32,32]"));
        b.add(cube("smiler_grin_left", "root", "[-10,19,0]", "[-11,18,-1]", "[3,5,1]", "[32,32]"));
        b.add(cube("smiler_grin_middle", "root", "[0,17,0]", "[-8,15,-1]", "[16,3,1]", "[32,32]"));
        b.add(cube("smiler_grin_right", "root", "[10,19,0]", "[8,18,-1]", "[3,5,1]", "[32,32]"));
    }

    private static void child(List<String> b)
    {
        // Every doll bone attaches directly to root. The legs start at y=-4, below the root
        // origin.
        b.add(cube("doll_head", "root", "[0,25,0]", "[-7,18,-6]", "[14,14,12]", "[0,0]"));
        b.add(cube("doll_body", "root", "[0,13,0]", "[-4,7,-3]", "[8,11,6]", "[16,16]"));
        b.add(cube("doll_arm_left", "root", "[-6,11,0]", "[-8,2,-2]", "[3,13,4]", "[40,16]"));
        b.add(cube("doll_arm_right", "root", "[6,11,0]", "[5,2,-2]", "[3,13,4]", "[40,16]"));
        b.add(cube("doll_leg_left", "root", "[-3,4,0]", "[-5,-4,-2]", "[4,11,4]", "[0,16]"));
        b.add(cube("doll_leg_right", "root", "[3,4,0]", "[1,-4,-2]", "[4,11,4]", "[0,16]"));
        b.add(cube("doll_key", "root", "[0,16,3]", "[-1,14,3]", "[2,7,2]", "[16,28]"));
        b.add(cube("doll_ear_left", "root", "[-5,22,0]", "[-7,20,-2]", "[3,4,4]", "[40,16]"));
        b.add(cube("doll_ear_right", "root", "[5,22,0]", "[4,20,-2]", "[3,4,4]", "[40,16]"));
    }

    private static void sheep(List<String> b)
    {
        b.add(cube("wool_body", "root", "[0,15,0]", "[-6,9,-4]", "[12,8,8]", "[16,16]"));
        b.add(cube("sheep_head", "root", "[0,18,-5]", "[-4,15,-8]", "[8,7,5]", "[0,0]"));
        // Places four hooves around a shared pivot [0,9,0]. i=0 gives x -5 and z -3, i=1 gives x 2
        // and z -3, i=2 gives x -5 and z 2, and i=3 gives x 2 and z 2.
        for (int i = 0; i < 4; i++) b.add(cube("hoof_" + i, "root", "[0,9,0]",
            "[" + (i < 2 ? -5 + i * 7 : -5 + (i - 2) * 7) + ",0," + (i < 2 ? -3 : 2) + "]", "[3,9,3]", "[0,16]"));
        b.add(cube("mimic_extra_hoof_left", "root", "[-7,7,0]", "[-10,0,0]", "[3,8,3]", "[0,16]"));
        b.add(cube("mimic_extra_hoof_right", "root", "[7,7,0]", "[7,0,0]", "[3,8,3]", "[0,16]"));
        b.add(cube("mimic_jaw", "root", "[0,14,-8]", "[-5,11,-10]", "[10,3,3]", "[16,28]"));
        b.add(cube("mimic_horn_left", "root", "[-5,23,-5]", "[-7,20,-7]", "[3,6,3]", "[40,16]"));
        b.add(cube("mimic_horn_right", "root", "[5,23,-5]", "[4,20,-7]", "[3,6,3]", "[40,16]"));
    }

    /**
     * The visitor is a single core with an eye, a tail, two wisps and four diagonal arms, all
     * attached to root.
     */
    private static void visitor(List<String> b)
    {
        b.add(cube("void_core", "root", "[0,21,0]", "[-5,14,-5]", "[10,12,10]", "[16,16]"));
        b.add(cube("visitor_eye", "root", "[0,21,-6]", "[-3,18,-7]", "[6,6,2]", "[0,0]"));
        b.add(cube("tail", "root", "[0,10,0]", "[-2,-2,-2]", "[4,18,4]", "[0,16]"));
        b.add(cube("left_wisp", "root", "[7,18,0]", "[3,16,-1]", "[9,2,2]", "[40,16]"));
        b.add(cube("right_wisp", "root", "[-7,18,0]", "[-12,16,-1]", "[9,2,2]", "[40,16]"));
        b.add(cube("visitor_arm_nw", "root", "[-8,25,0]", "[-15,23,-2]", "[10,3,3]", "[40,16]"));
        b.add(cube("visitor_arm_ne", "root", "[8,25,0]", "[5,23,-2]", "[10,3,3]", "[40,16]"));
        b.add(cube("visitor_arm_sw", "root", "[-8,11,0]", "[-15,9,-2]", "[10,3,3]", "[40,16]"));
        b.add(cube("visitor_arm_se", "root", "[8,11,0]", "[5,9,-2]", "[10,3,3]", "[40,16]"));
    }

    private static void doorling(List<String> b)
    {
        b.add(cube("door", "root", "[0,20,0]", "[-6,0,-2]", "[12,20,4]", "[16,16]"));
        // door_face and knob are parented to door so they move with it, while the legs and teeth
        // attach to root.
        b.add(cube("door_face", "door", "[0,15,0]", "[-4,12,-3]", "[8,5,1]", "[0,0]"));
        b.add(cube("knob", "door", "[4,10,0]", "[3,9,-4]", "[2,2,2]", "[16,28]"));
        b.add(cube("doorling_leg_left", "root", "[-4,0,0]", "[-6,-8,-1]", "[3,8,3]", "[40,16]"));
        b.add(cube("doorling_leg_right", "root", "[4,0,0]", "[3,-8,-1]", "[3,8,3]", "[40,16]"));
        b.add(cube("doorling_teeth", "root", "[0,8,-3]", "[-4,6,-4]", "[8,3,2]", "[16,28]"));
    }

    private static void overlord(List<String> b)
    {
        // Builds the plain humanoid first, so the head and body bones exist before the crown and
        // cape name them as parents.
        humanoid(b, false, false);
        b.add(cube("crown_left", "head", "[-3,32,0]", "[-4,32,-2]", "[2,5,4]", "[16,28]"));
        b.add(cube("crown_mid", "head", "[0,32,0]", "[-1,32,-2]", "[2,7,4]", "[16,28]"));
        b.add(cube("crown_right", "head", "[3,32,0]", "[2,32,-2]", "[2,5,4]", "[16,28]"));
        b.add(cube("cape", "body", "[0,20,2]", "[-5,10,2]", "[10,15,2]", "[16,28]"));
        // The lower arms attach to root rather than body, so they do not follow body rotation.
        b.add(cube("overlord_arm_low_left", "root", "[-8,15,0]", "[-11,5,-2]", "[3,14,4]", "[40,16]"));
        b.add(cube("overlord_arm_low_right", "root", "[8,15,0]", "[8,5,-2]", "[3,14,4]", "[40,16]"));
    }

    private static void crawler(List<String> b)
    {
        b.add(cube("crawler_body", "root", "[0,10,0]", "[-6,6,-4]", "[12,6,8]", "[16,16]"));
        b.add(cube("crawler_head", "root", "[0,11,-5]", "[-5,8,-9]", "[10,6,6]", "[0,0]"));
        // Four arms share pivot [0,9,0]. Even i goes left and odd i goes right, and the first pair
        // sits higher and further forward. i=0 gives (-13,8,-3), i=1 gives (7,8,-3), i=2 gives
        // (-13,4,2) and i=3 gives (7,4,2).
        for (int i = 0; i < 4; i++) b.add(cube("crawl_arm_" + i, "root", "[0,9,0]",
            "[" + (i % 2 == 0 ? -13 : 7) + "," + (i < 2 ? 8 : 4) + "," + (i < 2 ? -3 : 2) + "]", "[7,2,3]", "[40,16]"));
        // Legs use the same layout with pivot [0,6,0]. i=0 gives (-12,1,-5), i=1 gives (8,1,-5),
        // i=2 gives (-12,5,4) and i=3 gives (8,5,4).
        for (int i = 0; i < 4; i++) b.add(cube("crawl_leg_" + i, "root", "[0,6,0]",
            "[" + (i % 2 == 0 ? -12 : 8) + "," + (i < 2 ? 1 : 5) + "," + (i < 2 ? -5 : 4) + "]", "[8,2,3]", "[40,16]"));
    }

    private static void falseOne(List<String> b)
    {
        // Two mirrored halves pivot at x=-4 and x=4, each with its own body, head and arm, and a
        // thin split_shadow sheet sits behind them at z=3.
        b.add(cube("false_body_left", "root", "[-4,15,0]", "[-8,4,-3]", "[7,18,6]", "[16,16]"));
        b.add(cube("false_body_right", "root", "[4,15,0]", "[1,4,-3]", "[7,18,6]", "[16,16]"));
        b.add(cube("false_head_left", "root", "[-4,28,0]", "[-8,23,-5]", "[8,8,8]", "[0,0]"));
        b.add(cube("false_head_right", "root", "[4,28,0]", "[0,23,-5]", "[8,8,8]", "[0,0]"));
        b.add(cube("split_shadow", "root", "[0,14,3]", "[-10,2,3]", "[20,26,1]", "[16,28]"));
        b.add(cube("false_arm_left", "root", "[-8,15,0]", "[-11,4,-2]", "[3,15,4]", "[40,16]"));
        b.add(cube("false_arm_right", "root", "[8,15,0]", "[8,4,-2]", "[3,15,4]", "[40,16]"));
    }

    private static void keeper(List<String> b)
    {
        b.add(cube("keeper_pillar", "root", "[0,18,0]", "[-4,0,-4]", "[8,18,8]", "[16,16]"));
        // keeper_head is the only bone in this builder parented to something other than root, so
        // it follows the pillar.
        b.add(cube("keeper_head", "keeper_pillar", "[0,22,0]", "[-5,18,-5]", "[10,8,10]", "[0,0]"));
        b.add(cube("keeper_ring", "root", "[0,31,0]", "[-8,30,-1]", "[16,2,2]", "[16,28]"));
        b.add(cube("keeper_staff", "root", "[7,17,0]", "[6,2,-1]", "[2,26,2]", "[40,16]"));
        b.add(cube("keeper_tendril_left", "root", "[-11,12,0]", "[-18,10,-2]", "[14,3,4]", "[40,16]"));
        b.add(cube("keeper_tendril_right", "root", "[11,12,0]", "[4,10,-2]", "[14,3,4]", "[40,16]"));
    }

    private static String bone(String name, String parent, String pivot)
    {
        // A null parent omits the parent key entirely. The pivot string is inserted as raw JSON
        // text.
        return "{\"name\":\"" + name + "\"" + (parent == null ? "" : ",\"parent\":\"" + parent + "\"") +
            ",\"pivot\":" + pivot + "}";
    }

    private static String cube(String name, String parent, String pivot, String origin, String size, String uv)
    {
        // Each generated bone holds exactly one cube. pivot, origin, size and uv are pasted in
        // unquoted, so they must already be valid JSON arrays such as "[0,24,0]".
        return "{\"name\":\"" + name + "\",\"parent\":\"" + parent + "\",\"pivot\":" + pivot +
            ",\"cubes\":[{\"origin\":" + origin + ",\"size\":" + size + ",\"uv\":" + uv + "}]}";
    }
}

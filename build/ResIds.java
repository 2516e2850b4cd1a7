/*
 * Reads the committed R.java into a map from "type/name" to id, picks the lowest type byte from 2
 * up that no committed id uses, then scans the res dir for the resources it defines. With three
 * arguments it goes to pin, which writes values/public.xml and values/ids_r.xml. With four it goes
 * to fix, which swaps the anim and free type bytes in the apk's binary resources and the generated
 * sources, then checks the result against `aapt dump resources`. Everything passes through static
 * fields, so defined must run before pin, because it fills the id sets pin reads.
 */
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the app's resource ids equal to the committed R.java under aapt 1.
 * pin R.java resDir attrName: writes values/public.xml (and values/ids_r.xml for layout-only ids) into resDir.
 * fix R.java resDir apk genDir: swaps the anim and attr type ids in the apk and generated R sources,
 * then fails if `aapt dump resources` disagrees with R.java for a resource the app defines.
 * aapt 1 wants attr at type 1, where R.java has anim, so anim is built at a free type id and swapped after.
 */
public class ResIds {
    /**
     * Committed ids keyed "type/name", e.g. "anim/fade" -> 0x7f010003, filled by main from R.java
     * before anything else runs.
     */
    static Map<String, Integer> committed = new TreeMap<>();
    /**
     * Type byte (bits 16 to 23) that anim ids carry in R.java.
     */
    static int animType = 1;
    /**
     * Lowest type byte from 2 up that no committed id uses; if R.java uses types 1 to 0x0c, this
     * is 0x0d.
     */
    static int freeType;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // Matches either a nested "class anim {" line, which sets the current type, or an "int
            // name = value;" field; Integer.decode takes hex like 0x7f010003.
            Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+) = (\\w+);").matcher(line);
            if (!m.find()) continue;
            if (m.group(1) != null) type = m.group(1);
            else committed.put(type + "/" + m.group(2), Integer.decode(m.group(3)));
        }
        // Type byte of each committed id, e.g. 0x7f0b0002 gives 0x0b.
        Set<Integer> used = committed.values().stream().map(v -> (v >> 16) & 0xff).collect(Collectors.toSet());
        // Starts at 2 because type 1 is animType.
        freeType = 2;
        while (used.contains(freeType)) {
            freeType++;
        }
        Path res = Path.of(args[1]);
        // Besides its result, this fills layoutIds and valueIds, which pin reads.
        Map<String, String> defined = defined(res);
        if (args.length == 3) pin(res, defined, args[2]);
        else fix(defined, Path.of(args[2]), Path.of(args[3]));
    }

    /**
     * Name of the R inner class main is reading, prefixed to each following field.
     */
    static String type = "";
    /**
     * layoutIds holds @+id names found outside values dirs, sorted so ids_r.xml comes out in
     * order; valueIds holds ids that values files declare.
     */
    static Set<String> layoutIds = new TreeSet<>(), valueIds = new HashSet<>();

    /** type/R_name -> XML name of every resource the res dir defines. */
    static Map<String, String> defined(Path res) throws Exception {
        Map<String, String> out = new TreeMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            // Qualifiers are cut from the folder name, so "drawable-hdpi" and "values-zh" give
            // "drawable" and "values".
            String dir = f.getParent().getFileName().toString().split("-")[0];
            String file = f.getFileName().toString();
            if (!dir.equals("values")) {
                // A file resource is named by the text before its first dot, so "icon.9.png" gives
                // drawable/icon.
                add(out, dir, file.split("\\.")[0]);
                if (file.endsWith(".xml")) {
                    // Every @+id in a non-values XML file also defines an id.
                    Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(Files.readString(f));
                    while (m.find()) {
                        add(out, "id", m.group(1));
                        layoutIds.add(m.group(1));
                    }
                }
                continue;
            }
            // Skips the files pin writes, so a second run does not read its own output.
            if (file.equals("public.xml") || file.equals("ids_r.xml")) continue;
            // Only direct children of the root element are read.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (!(nodes.item(i) instanceof Element)) continue;
                Element e = (Element) nodes.item(i);
                String tag = e.getTagName();
                String name = e.getAttribute("name");
                // <item type="x"> takes its type from the attribute; string-array and
                // integer-array both map to "array"; styleables and eat-comment are left out.
                if (tag.equals("item")) tag = e.getAttribute("type");
                else if (tag.endsWith("array")) tag = "array";
                else if (tag.equals("declare-styleable") || tag.equals("eat-comment")) continue;
                add(out, tag, name);
                if (tag.equals("id")) valueIds.add(name);
            }
        }
        return out;
    }

    static void add(Map<String, String> out, String type, String name) {
        // Dots become underscores as in R.java field names, e.g. style "Theme.App" gives key
        // style/Theme_App, while the value keeps "Theme.App" for public.xml.
        out.put(type + "/" + name.replace('.', '_'), name);
    }

    static void pin(Path res, Map<String, String> defined, String attr) throws IOException {
        StringBuilder publicXml = new StringBuilder("<resources>\n");
        // The named attr is pinned at type 1, entry 0.
        publicXml.append(String.format("<public type=\"attr\" name=\"%s\" id=\"0x7f010000\"/>\n", attr));
        defined.forEach((key, name) -> {
            Integer id = committed.get(key);
            // Resources missing from R.java get no public entry.
            if (id == null) return;
            // Anim ids are moved to freeType, e.g. 0x7f010003 with freeType 0x0d becomes
            // 0x7f0d0003; fix swaps them back in the built apk.
            if (((id >> 16) & 0xff) == animType) id = (id & 0xff00ffff) | freeType << 16;
            publicXml.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", key.split("/")[0], name, id));
        });
        StringBuilder ids = new StringBuilder("<resources>\n");
        // Declares as value items the layout ids that R.java lists and no values file already
        // declares.
        for (String id : layoutIds) if (committed.containsKey("id/" + id) && !valueIds.contains(id)) ids.append("<item type=\"id\" name=\"" + id + "\"/>\n");
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/public.xml"), publicXml + "</resources>\n");
        Files.writeString(res.resolve("values/ids_r.xml"), ids + "</resources>\n");
    }

    /**
     * Exchanges type bytes animType and freeType within package 0x7f; with freeType 0x0d,
     * 0x7f010005 gives 0x7f0d0005 and back, while 0x01010000 and other types are returned as they
     * are.
     */
    static int swap(int v) {
        int t = (v >> 16) & 0xff;
        if (v >>> 24 != 0x7f || (t != animType && t != freeType)) return v;
        return (v & 0xff00ffff) | (t == animType ? freeType : animType) << 16;
    }

    /**
     * `at` points to an 8-byte Res_value whose dataType byte is at +3 and data at +4; only
     * reference, attribute and their dynamic forms (1, 2, 7, 8) hold ids.
     */
    static void swapValue(ByteBuffer bb, int at) {
        int dataType = bb.get(at + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) bb.putInt(at + 4, swap(bb.getInt(at + 4)));
    }

    /**
     * Rewrites each zip entry into apk.tmp, replaces the apk with it, rewrites the generated Java,
     * and then compares aapt's dump with R.java.
     */
    static void fix(Map<String, String> defined, Path apk, Path gen) throws Exception {
        Path tmp = Path.of(apk + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] d = in.getInputStream(e).readAllBytes();
                ByteBuffer bb = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
                // Entries starting with 0x00080003 (XML chunk type, 8-byte header) are compiled
                // XML.
                if (e.getName().equals("resources.arsc")) arsc(bb);
                else if (d.length > 8 && bb.getInt(0) == 0x00080003) xml(bb);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // ZipOutputStream needs the size and CRC of a STORED entry before it is written.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    n.setSize(d.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(d);
            }
        }
        // The move runs only after the try block has closed both zip files.
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
        // Matches lowercase hex ids with either swapped type byte, e.g. "0x7f010005" is rewritten
        // to "0x7f0d0005".
        Pattern hex = Pattern.compile(String.format("0x7f(%02x|%02x)([0-9a-f]{4})", animType, freeType));
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path f : s.filter(path -> path.toString().endsWith(".java")).collect(Collectors.toList()))
                Files.writeString(f, hex.matcher(Files.readString(f)).replaceAll(m -> String.format("0x%08x", swap(Integer.parseUnsignedInt(m.group().substring(2), 16)))));
        }
        // stderr is merged, so error text is parsed along with the dump.
        Process process = new ProcessBuilder("aapt", "dump", "resources", apk.toString()).redirectErrorStream(true).start();
        Map<String, Integer> dump = new HashMap<>();
        // Each "spec resource 0x... package:type/name:" line gives an id and a "type/name" key.
        Matcher m = Pattern.compile("spec resource (0x\\w+) [^:]+:(\\w+/[^:]+):").matcher(new String(process.getInputStream().readAllBytes()));
        while (m.find()) dump.put(m.group(2).replace('.', '_'), Integer.parseUnsignedInt(m.group(1).substring(2), 16));
        int bad = 0;
        // Only resources the res dir defines and R.java lists are checked; one absent from the
        // dump prints "none".
        for (String key : defined.keySet()) {
            Integer want = committed.get(key);
            Integer got = dump.get(key);
            if (want != null && !want.equals(got)) {
                System.err.printf("R.java %s = 0x%08x but apk has %s%n", key, want, got == null ? "none" : String.format("0x%08x", got));
                bad++;
            }
        }
        // An empty dump also fails, since then nothing was actually compared.
        if (bad > 0 || dump.isEmpty()) throw new IllegalStateException(bad + " resource ids differ from R.java");
    }

    static void arsc(ByteBuffer bb) {
        // Walks the top-level chunks after the table header; 0x0200 chunks are packages.
        for (int pack = bb.getShort(2); pack < bb.limit(); pack += bb.getInt(pack + 4)) {
            if (bb.getShort(pack) != 0x0200) continue;
            // Offset 268 of the package header holds the type-strings pool offset, after id and
            // the 256-byte name.
            int pool = pack + bb.getInt(pack + 268);
            // Type-name string offsets start after the pool header; the entry for type t is at
            // index t - 1.
            int offs = pool + bb.getShort(pool + 2);
            // Swapping the two offsets swaps the names of types animType and freeType.
            int x = bb.getInt(offs + 4 * (animType - 1));
            bb.putInt(offs + 4 * (animType - 1), bb.getInt(offs + 4 * (freeType - 1)));
            bb.putInt(offs + 4 * (freeType - 1), x);
            // Walks the package's child chunks: 0x0202 is a type spec and 0x0201 a type, and both
            // keep the type id at byte 8.
            for (int c = pack + bb.getShort(pack + 2); c < pack + bb.getInt(pack + 4); c += bb.getInt(c + 4)) {
                int kind = bb.getShort(c);
                if (kind != 0x0201 && kind != 0x0202) continue;
                int id = bb.get(c + 8);
                bb.put(c + 8, (byte) (id == animType ? freeType : id == freeType ? animType : id));
                if (kind == 0x0202) continue;
                // entryCount is at +12 and entriesStart at +16; the offset array begins at the end
                // of the chunk header.
                int count = bb.getInt(c + 12);
                int start = c + bb.getInt(c + 16);
                for (int i = 0; i < count; i++) {
                    int off = bb.getInt(c + bb.getShort(c + 2) + 4 * i);
                    // -1 marks an absent entry.
                    if (off == -1) continue;
                    int e = start + off;
                    // Flag bit 1 clear means a simple entry whose Res_value follows its header.
                    if ((bb.getShort(e + 2) & 1) == 0) {
                        swapValue(bb, e + bb.getShort(e));
                        continue;
                    }
                    // A complex entry holds its parent id at +8 and its map count at +12; each
                    // 12-byte map item is an attr id followed by a Res_value.
                    bb.putInt(e + 8, swap(bb.getInt(e + 8)));
                    for (int j = 0, map = e + bb.getShort(e); j < bb.getInt(e + 12); j++, map += 12) {
                        bb.putInt(map, swap(bb.getInt(map)));
                        swapValue(bb, map + 4);
                    }
                }
            }
        }
    }

    static void xml(ByteBuffer bb) {
        // Walks chunks after the 8-byte file header.
        for (int c = 8; c < bb.limit(); c += bb.getInt(c + 4)) {
            int kind = bb.getShort(c);
            // 0x0180 is the resource map, a plain array of attr ids.
            if (kind == 0x0180) for (int i = c + 8; i < c + bb.getInt(c + 4); i += 4) bb.putInt(i, swap(bb.getInt(i)));
            else if (kind == 0x0104) swapValue(bb, c + 20);
            else if (kind == 0x0102) {
                // 0x0102 is a start element; its extension gives the attribute start (+8), size
                // (+10) and count (+12), and each attribute's Res_value sits 12 bytes in.
                int ext = c + bb.getShort(c + 2);
                int at = ext + bb.getShort(ext + 8);
                int size = bb.getShort(ext + 10);
                for (int i = 0; i < bb.getShort(ext + 12); i++) swapValue(bb, at + i * size + 12);
            }
        }
    }
}

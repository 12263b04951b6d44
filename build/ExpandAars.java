/*
 * Copies the compiled classes out of Android archives into a plain class folder for each scope.
 * main walks the main and test scopes, lists the .aar files, and passes each to expand, which
 * unpacks that archive's classes.jar entry by entry into the scope's output folder.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Build step: expands the classes.jar of each AAR under args[0]/{main,test} into args[1]/{main,test}. */
public class ExpandAars {
    public static void main(String[] args) throws IOException {
        for (String scope : new String[] {"main", "test"}) {
            Path from = Paths.get(args[0], scope);
            Path to = Paths.get(args[1], scope);
            // The output folder is created before the input check, so it exists even when the
            // input scope folder is missing.
            Files.createDirectories(to);
            if (!Files.isDirectory(from)) continue;
            try (Stream<Path> aars = Files.list(from)) {
                // Files.list is not recursive, so only .aar files directly in the scope folder are
                // read; a later archive overwrites class files of the same name from an earlier
                // one.
                for (Path aar : (Iterable<Path>) aars.filter(p -> p.toString().endsWith(".aar"))::iterator) {
                    expand(aar, to);
                }
            }
        }
    }

    private static void expand(Path aar, Path to) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry classes = zip.getEntry("classes.jar");
            // An archive without classes.jar adds nothing.
            if (classes == null) return;
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    Path out = to.resolve(e.getName()).normalize();
                    // An entry whose normalized path lands outside to, for example ../x.class, is
                    // skipped.
                    if (!out.startsWith(to)) continue;
                    if (e.isDirectory()) { Files.createDirectories(out); continue; }
                    // The parent folders are created because a jar may list files without their
                    // folder entries.
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the stream only to the end of the current entry.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}

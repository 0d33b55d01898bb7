import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Rebuilds the stub server's sound files of the other version's two reciters (run from the project
 * root): stubs/server/files/data/snd/<reciter 1..2>/snd<surah>.bin for a few short surahs. A file is
 * a run of segments [int length, as DataOutputStream.writeInt writes it][length bytes of an mp3],
 * one per row of the reading page: for every surah but 1 and 9 the basmala row, then one per verse.
 * Each segment is the placeholder tone stubs/server/files/data/sajde.mp3.
 */
public class MakeSounds {
    public static void main(String[] args) throws IOException {
        byte[] tone = Files.readAllBytes(Paths.get("stubs/server/files/data/sajde.mp3"));
        int[][] surahs = {{1, 7}, {108, 3}, {112, 4}, {113, 5}, {114, 6}}; // {surah, verses}
        for (int reciter = 1; reciter <= 2; reciter++)
            for (int[] surah : surahs) {
                Path file = Paths.get("stubs/server/files/data/snd/" + reciter + "/snd" + surah[0] + ".bin");
                Files.createDirectories(file.getParent());
                int rows = surah[1] + (surah[0] == 1 || surah[0] == 9 ? 0 : 1);
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                    for (int i = 0; i < rows; i++) {
                        out.writeInt(tone.length);
                        out.write(tone);
                    }
                }
            }
    }
}

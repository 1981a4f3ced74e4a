package edu.zenvodor.jyperneat.run;

import ec.EvolutionState;
import ec.Evolve;
import ec.util.ParameterDatabase;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a params file from params/ through ECJ in this JVM, as ec.Evolve does,
 * with the stat file in the given folder.
 */
public class Evolutions
{
    /**
     * Builds ECJ's command line. Each override is passed as one more -p pair, which ECJ applies
     * over the params file.
     */
    public static EvolutionState initialize(String paramsFile, Path dir, String... overrides)
    {
        List<String> args = new ArrayList<String>();
        args.add("-file");
        args.add("params/" + paramsFile);
        args.add("-p");
        // With an empty dir this gives ECJ's usual $out.stat, so the stat file lands in the
        // working directory.
        args.add("stat.file=$" + dir.resolve("out.stat"));
        for (String override : overrides)
        {
            args.add("-p");
            args.add(override);
        }
        ParameterDatabase db = Evolve.loadParameterDatabase(args.toArray(new String[0]));
        // Random seed offset 0, as Evolve.main uses for the first job.
        EvolutionState state = Evolve.initialize(db, 0);
        // Evolve.initialize leaves job unset, so a single run stands as job 0.
        state.job = new Object[] { Integer.valueOf(0) }; // as Evolve.main sets it
        return state;
    }

    /** Deletes what a run in the working directory left there. */
    public static void deleteRunFiles() throws IOException
    {
        // Only the working directory is searched, not subfolders. A run given a temporary dir
        // leaves its stat file there, not here.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Path.of("."), "{out.stat,pattern-*.ptn,network-*.ser}"))
        {
            for (Path file : files) Files.delete(file);
        }
    }

    /** Runs the evolution to its end and returns the stat file. */
    public static String run(String paramsFile, Path dir, String... overrides) throws IOException
    {
        EvolutionState state = initialize(paramsFile, dir, overrides);
        state.run(EvolutionState.C_STARTED_FRESH);
        // Cleanup flushes and closes the stat file, so it must come before reading it back.
        Evolve.cleanup(state);
        return Files.readString(dir.resolve("out.stat"));
    }
}

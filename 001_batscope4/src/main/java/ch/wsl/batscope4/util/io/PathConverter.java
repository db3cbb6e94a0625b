package ch.wsl.batscope4.util.io;

import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.util.StringConverter;

import javax.annotation.Nonnull;

/**
 * Converts the String rep of the path to a java.nio.file.Path object and vice versa
 */
public final class PathConverter extends StringConverter<Path> {
    @Override
    public final String toString(@Nonnull final Path path) {
        return path.toString();
    }

    @Override
    public final Path fromString(@Nonnull final String text) {
        return Paths.get(text);
    }
}

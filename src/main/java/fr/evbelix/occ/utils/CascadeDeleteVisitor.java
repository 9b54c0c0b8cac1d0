/*
 * Deletes a directory tree bottom-up when used as the visitor of a file tree walk. Files are
 * removed as they are visited, and each directory is removed after its entries.
 */
package fr.evbelix.occ.utils;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deletes each file as it is visited and each directory once its content is gone, so the root
 * goes last.
 */
public class CascadeDeleteVisitor extends SimpleFileVisitor<Path> {

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		// Files.delete throws if the file cannot be removed, which stops the whole walk rather
		// than skipping that file.
		Files.delete(file);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
		// Rethrows an error met while listing the directory.
		super.postVisitDirectory(dir, exc);
		// Every entry was already removed by visitFile or a nested postVisitDirectory, so the
		// directory is empty here and can be deleted.
		Files.delete(dir);
		return FileVisitResult.CONTINUE;
	}
}

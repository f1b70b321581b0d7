/*
 * Builds the File objects for a run's outputs. Each name joins the input's root name and a fixed
 * suffix, and the file sits in the given folder. For example, getSummaryFn(new File("out"),
 * "bldg") gives out/bldg_summary.txt.
 */
package common.io;

import java.io.File;

/** Names of a run's output files: each is the input's root name and a suffix, in the output folder. */
public class FileUtil {

	/**
	 * Plain concatenation: the suffix supplies its own underscore. Nothing here checks whether the
	 * file exists or creates it.
	 */
	public static File getSuffixFn(File dir, String root, String suffix) {
		return new File(dir, root + suffix);
	}

	public static File getOccHistFn(File dir, String root) {
		return getSuffixFn(dir, root, "_vis.pfd");
	}

	public static File getGeomHistFn(File dir, String root) {
		return getSuffixFn(dir, root, "_geomvis.pfg");
	}

	public static File getSummaryFn(File dir, String root) {
		return getSuffixFn(dir, root, "_summary.txt");
	}

	public static File getSummaryJsonFn(File dir, String root) {
		return getSuffixFn(dir, root, "_summary.json");
	}

	public static File getReportFn(File dir, String root) {
		return getSuffixFn(dir, root, "_report.pdf");
	}

	public static File getPerformanceFn(File dir, String root) {
		return getSuffixFn(dir, root, "_performance.txt");
	}

	public static File getNodesFn(File dir, String root) {
		return getSuffixFn(dir, root, "_rooms.csv");
	}

	public static File getDoorsFn(File dir, String root) {
		return getSuffixFn(dir, root, "_doors.csv");
	}

	public static File getOccsFn(File dir, String root) {
		return getSuffixFn(dir, root, "_occupants.csv");
	}

	public static File getOccsDetailedFn(File dir, String root) {
		return getSuffixFn(dir, root, "_occupants_detailed.csv");
	}

	public static File getOccParamsFn(File dir, String root) {
		return getSuffixFn(dir, root, "_occupant_params.csv");
	}

	public static File getOccFn(File dir, String root) {
		// {id} stays in the name as literal text; nothing here replaces it.
		return getSuffixFn(dir, root, "_occupant_{id}.csv");
	}

	public static File getSnapshotBase(File dir, String root) {
		// Has no extension.
		return getSuffixFn(dir, root, "_snapshot");
	}

	public static File getResultsFn(File dir, String root) {
		return getSuffixFn(dir, root, "_results.pfr");
	}
}

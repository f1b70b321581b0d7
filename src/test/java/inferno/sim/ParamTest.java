/*
 * Checks Param through its constructor from an input file and output folder, its text setters
 * keyed by name, lookup by name, the output file list, its string form and Java serialization.
 */
package inferno.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import inferno.sim.path.PathGen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParamTest {

	private static String path(String name) {
		return new File("out", name).getPath();
	}

	@Test
	public void outputsAreNamedFromTheInputRootInTheFolder() {
		Param p = new Param("bldg.txt", "out");
		// The lower-case .txt extension is stripped to form the root; the upper-case .TXT below is
		// kept whole.
		assertEquals("bldg", p.input);
		assertEquals(path("bldg_vis.pfd"), p.out_occ_time_history);
		assertEquals(path("bldg_rooms.csv"), p.out_room_usage);
		assertEquals(path("bldg_occupant_{id}.csv"), p.out_occ_individual);
		assertEquals(path("bldg_snapshot"), p.out_snapshot_base);
		assertEquals(path("bldg_attractors.csv"), p.out_attractor_info);
		assertEquals(path("bldg_clear.csv"), p.out_clear_times);
		// Without the rout property the report name stays fixed and outside the folder; with it
		// set, the report is named from the root inside the folder.
		assertEquals("report.pdf", p.out_report);
		assertEquals("bldg.TXT", new Param("bldg.TXT", "out").input);
		System.setProperty("rout", "1");
		try {
			assertEquals(path("bldg_report.pdf"), new Param("bldg.txt", "out").out_report);
		}
		finally {
			System.clearProperty("rout");
		}
	}

	@Test
	public void setsEachKindOfParameterFromText() {
		Param p = new Param("b", "out");
		// Each text value is parsed to its field's type: a double, ints, booleans as 1 or 0, a
		// long beyond the int range, and an enum by its exact constant name.
		p.set("max_time", "90.5");
		p.set("slower", "3");
		p.set("show_vis", "2");
		p.set("shutdown_empty", "0");
		p.set("smvDataLastModified", "123456789012");
		p.set("path_cleanup", "ALWAYS");
		p.set("OUT_TIME_HISTORY", "hist.pfd");
		// The base folder makes views absolute but leaves smvDataFilePath as given.
		p.set("views", "v.json", "/base");
		p.set("smvDataFilePath", "s.txt", "/base");
		assertEquals(90.5, p.max_time, 0);
		assertEquals(3, p.slower);
		assertTrue(p.show_vis && !p.shutdown_empty);
		assertEquals(123456789012L, p.smvDataLastModified);
		assertEquals(PathGen.PathCleanup.ALWAYS, p.path_cleanup);
		assertEquals("hist.pfd", p.out_occ_time_history);
		assertEquals(new File("/base", "v.json").getAbsolutePath(), p.views);
		assertEquals("s.txt", p.smvDataFilePath);
	}

	@Test
	public void badKeysAndValuesThrow() {
		Param p = new Param("b", "out");
		// Each pair breaks one rule: unknown key, non-number, boolean written as true instead of
		// 1, enum in the wrong case, and out, which cannot be set from text.
		for(String[] kv : new String[][] { { "no_such", "1" }, { "max_time", "x" }, { "show_vis", "true" },
				{ "path_cleanup", "always" }, { "out", "x" } }) {
			try {
				p.set(kv[0], kv[1]);
				fail(kv[0] + "=" + kv[1]);
			}
			catch(RuntimeException e) {
				assertTrue(e.getMessage().startsWith("[0985] "));
			}
		}
	}

	@Test
	public void getsByName() {
		Param p = new Param("b", "out");
		assertEquals(0.025, (Double)p.get("dt_init"), 0);
		assertNull(p.get("no_such"));
	}

	@Test
	public void listsTheOutputFiles() {
		Param p = new Param("b", "out");
		// With out_results null, 18 files are expected, the summary among them and the views file
		// not.
		p.out_results = null;
		List<File> files = Arrays.asList(p.getOuputFiles());
		assertEquals(18, files.size());
		assertTrue(files.contains(new File(p.out_summary)));
		assertTrue(!files.contains(new File(p.views)));
	}

	@Test
	public void printsTheConfigurationWithoutStreams() {
		// The leading newline lets every check match a whole name=value line, the first one
		// included.
		String s = "\n" + new Param("b", "out");
		assertTrue(s.contains("\ndt_init=0.025\n"));
		assertTrue(s.contains("path_cleanup=IF_NECESSARY\n"));
		assertTrue(!s.contains("\nout=") && !s.contains("\nerr=") && !s.contains("\nin="));
	}

	@Test
	public void savesAndReadsBack() throws Exception {
		Param p = new Param("b", "out");
		p.max_time = 42;
		// A PrintStream cannot be serialized, so out is skipped when written and the three streams
		// read back as the standard ones.
		p.out = new PrintStream(new ByteArrayOutputStream());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
			oos.writeObject(p);
		}
		Param back = (Param)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(42, back.max_time, 0);
		assertEquals(p.out_summary, back.out_summary);
		assertTrue(back.out == System.out && back.err == System.err && back.in == System.in);
	}
}

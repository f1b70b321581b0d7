package inferno.sim;

import common.io.FileUtil;

import inferno.sim.path.PathGen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import thunderheadeng.geometry.Util;

/** Parameters used in engine */
public class Param implements Serializable {
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	static final long serialVersionUID = 1L;

	public Param(String baseName, String dir) {
		// A trailing ".txt" is stripped case-sensitively, so "bldg.txt" gives the root "bldg" but
		// "bldg.TXT" is kept whole; every output name below is built from this root.
		String rootFn = baseName.replaceAll("\\.txt$", "");
		this.input = rootFn;
		this.dir = dir;
		File dirf = new File(dir);
		this.out_occ_time_history 	= FileUtil.getOccHistFn(dirf, rootFn).getPath();
		this.out_geom_time_history 	= FileUtil.getGeomHistFn(dirf, rootFn).getPath();
		this.out_summary 			= FileUtil.getSummaryFn(dirf, rootFn).getPath();
		this.out_summary_json 		= FileUtil.getSummaryJsonFn(dirf, rootFn).getPath();
        // The report path is set only when the "rout" system property exists; otherwise it keeps
        // its default "report.pdf".
        if ( System.getProperty("rout") != null ) {
		    this.out_report				= FileUtil.getReportFn(dirf, rootFn).getPath();
        }
		this.out_performance		= FileUtil.getPerformanceFn(dirf, rootFn).getPath();
		this.out_room_usage 		= FileUtil.getNodesFn(dirf, rootFn).getPath();
		this.out_door_usage 		= FileUtil.getDoorsFn(dirf, rootFn).getPath();
		this.out_occ_cumulative 	= FileUtil.getOccsFn(dirf, rootFn).getPath();
		this.out_occ_detailed 		= FileUtil.getOccsDetailedFn(dirf, rootFn).getPath();
		this.out_occ_params			= FileUtil.getOccParamsFn(dirf, rootFn).getPath();
		this.out_occ_individual 	= FileUtil.getOccFn(dirf, rootFn).getPath();
		this.out_snapshot_base 		= FileUtil.getSnapshotBase(dirf, rootFn).getPath();
		this.out_results			= FileUtil.getResultsFn(dirf, rootFn).getPath();
		this.out_sd_transient 		= FileUtil.getSuffixFn(dirf, rootFn, "_sd_transient.csv").getPath();
		this.out_sd_accumulated 	= FileUtil.getSuffixFn(dirf, rootFn, "_sd_accumulated.csv").getPath();
		this.out_group_info 		= FileUtil.getSuffixFn(dirf, rootFn, "_groups.csv").getPath();
		this.out_attractor_info		= FileUtil.getSuffixFn(dirf, rootFn, "_attractors.csv").getPath();
		this.out_clear_times		= FileUtil.getSuffixFn(dirf, rootFn, "_clear.csv").getPath();
	}

	/**
	 * The console streams are transient and come back null after deserialization, so they are
	 * reset here to the system streams; any caller overrides are not restored.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		out = System.out;
		err = System.err;
		in = System.in;
	}
	
	/** args for sim */
	public double max_time = 0;
	/** show visualization */
	public boolean show_vis = false;
	// Names
	@IOFile @OutputFile
	public String out_occ_time_history = "vis.pfd";
	@IOFile @OutputFile
	public String out_geom_time_history = "geomvis.pfg";
	@IOFile @OutputFile
	public String out_summary = "summary.txt";
	@IOFile @OutputFile
	public String out_summary_json = "summary.json";
	@IOFile @OutputFile
	public String out_report = "report.pdf";
	@IOFile @OutputFile
	public String out_performance = "performance.txt";
	@IOFile @OutputFile
	public String out_room_usage = "rooms.csv";
	@IOFile @OutputFile
	public String out_door_usage = "doors.csv";
	@IOFile @OutputFile
	public String out_occ_cumulative = "occupants.csv";
	@IOFile @OutputFile
	public String out_occ_detailed = "occupants_detailed.csv";
	/** occupant will be appended with, {id}.csv */
	@IOFile @OutputFile
	public String out_occ_individual = "occupant_{id}.csv";
	@IOFile @OutputFile
	public String out_sd_transient = "sd_transient.csv";
	@IOFile @OutputFile
	public String out_sd_accumulated = "sd_accumulated.csv";
	@IOFile @OutputFile
	public String out_group_info = "groups.csv";
	@IOFile @OutputFile
	public String out_attractor_info 		= "attractors.csv";
	@IOFile @OutputFile
	public String out_occ_params = "occupant_params.csv";
	@IOFile @OutputFile
	public String out_clear_times = "clear.csv";
	@IOFile @OutputFile
	public String out_snapshot_base = "snapshot";
	@IOFile @OutputFile
	public String out_results = "results.pfr";

	@IOFile
	public String imported_geom = "importedgeom.geom";
	/** Views (camers) */
	@IOFile
	public String views = "views.json";
	/** Input file name. */
	@IOFile
	public String input = "input.txt";
	/** Output directory. */
	public String dir;

	/** size of t=0 sim step */
	public double dt_init = 0.025;
	/** size of visualization step */
	public double dt_vis = 0.250;
	/** size of wall output */
	public double dt_wall_meta = 0.5;
	/** size of csv data output */
	public double dt_csv_data = 5;
	/** size of spatial snapshot data output */
	public double dt_snapshot = 2.0 * 60; // every 2 min

	/** can be overriden by caller */
	public transient PrintStream out = System.out;
	/**
	 * Left out of serialization and of toString.
	 */
	public transient PrintStream err = System.err;
	public transient InputStream in = System.in;

	/** Global switch for path clear spot cleanup */
	public PathGen.PathCleanup path_cleanup = PathGen.PathCleanup.IF_NECESSARY;
	public int slower = 0;
	public boolean handle_collisions = false;
	public boolean force_separation = false;
	public boolean reactive_steering = true;
	public boolean inertia = true;
	public boolean vel_from_density = true;
	public double specific_flowrate_max = 1.32;
	public boolean door_flow_from_density = true;
	public double door_flow_density_min = 1.9;
	public double door_flow_density_max = 3.0;
	@Deprecated
	public boolean print_performance = false;
	public double density_max = 3.55;
	/**
	 * One inch, about 0.0254 m.
	 */
	public double max_trim_error = Util.inchesToMeters(1);
	/** Elevator call distance from door to call up or down */
	public double elevator_call_distance = 0.5;
	public double min_repath_dt = 1;
	public double max_repath_dt = 4;
	public double local_tail_tol_frac = 0.1; 
	/** averaging window for current speed in exponential moving average */
	public double local_speed_avg_time = 2.0; 
	public double door_queue_update_interval = 0.1;
	/** How much pathspeed history to record */
	public double max_pathspeed_history = 5;
	/** how often is pathspeed history updated */
	public double pathspeed_history_freq = 4;
	
	// door modifiers
	/** resting 'frequency' for door flow modifier by speed */
	public double door_flowrate_f0 = 0.05;
	/** a characteristic quality factor for door flow modificator by speed (higher means sharper peak) */
	public double door_flowrate_Q = 0.5;

	public boolean realtime = false;
	/** boundary layer dist */
	public double boundary_layer = 0.15;
	
	/** Will stop sim if all occupants are deleted (gone). Even if time is less than
	 * specified 'max_time'.*/
	public boolean shutdown_empty = true;
	
	// output flags
	
	/** If occupants are below this speed, "time moving" is not counted. Individual occupant time moving can 
	 * be greater than this. This is for summary time moving, which is sum of agent times. */
	public double low_speed_threshold = 0.25;
	/** Writes out occupant into one csv file */
	public boolean occ_csv_file_as_one = false;
	/** Write out occupant params csv */
	public boolean write_occ_params_file = true;
	
	// social distancing output
	public boolean social_distance_csv_output = false;
	public double social_distance_value = 2.0;
	
	// other
	
	public boolean measurement_region_seekspeed = false;
	
	// smv data enabled by this
	public boolean smvDataEnable = false;
	// enable to update speeds based on smoke and carbon monoxide
	public boolean smvSmokeSlowEnable = false;
	public String smvDataFilePath = null;
	public long smvDataLastModified = 0L;
	// when above hypoxia limit, make unreachable
	public double smvHypoxiaLimit = 0.195;
	// do not allow movement below this flowrate factor
	public double min_flowrate_factor = 0.1;
	
	// default idle time for attractor scheduling if idle time is not set
	public double attr_default_idle_time = 15 * 60;
	

    /** Take a string-identified parameter (even of type other than string)
     * and to set its values using another string */
    public void set(String key, String val) {
    	set(key, val, null);
    }
    
    /**
     * Fields are found by exact public field name via reflection, so renaming a field changes its
     * key. Only "out_time_history" is matched ignoring case, as an alias for out_occ_time_history.
     */
    public void set(String key, String val, String absolutePath) {
        if ( key.equalsIgnoreCase("out_time_history") ) {
            key = "out_occ_time_history";
        }
        try {
        	Field f = getClass().getField(key);
            Class<?> c = f.getType();
            if (  c.getSimpleName().equals("double") ) {
            	f.set(this, Double.parseDouble(val));
            }
            else if (  c.getSimpleName().equals("int") ) {
            	f.set(this, Integer.parseInt(val));
            }
            else if ( c.getSimpleName().equals("boolean")) {
            	// Booleans are given as integers: any nonzero value is true, and text such as
            	// "true" fails to parse.
            	f.set(this, Integer.parseInt(val)!=0 );
            }
            else if ( c.getSimpleName().equals("long")) {
            	f.set(this, Long.parseLong(val) );
            }
            else if ( c.getSimpleName().equals("String")) {
            	// Do relative path detection (relative to absolutePath)
            	if(absolutePath != null && f.isAnnotationPresent(IOFile.class)) {
            		val = new File(absolutePath, val).getAbsolutePath();
            	}
            	f.set(this, val );
            }
            else if ( c.isEnum() ) {
                @SuppressWarnings("rawtypes")
				Class<Enum> cEnum = (Class<Enum>)c;
                // The value must match the enum constant name exactly.
                f.set(this, Enum.valueOf(cEnum, val));
            }
            else {
                throw new Exception("Error setting param " + key);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException("[0985] "+e.getMessage() );
        }
    }

    /**
     * Get the parameter value from @param key. If not found, return null.
     */
    public Object get(String key) {
        // A missing key and a field holding null both return null.
        try {
            return getClass().getField(key).get(this);
        }
        catch(Exception e) {
            System.err.println("[0986] "+e.getMessage() );
            return null;
        }
    }

    /**
     * Return all files that are marked as output files.
     */
    public File[] getOuputFiles() {
    	List<File> files = new ArrayList<File>();
    	// Output files come from the OutputFile annotation, so a new output field must carry it to
    	// be listed. Null paths are skipped, and a field that cannot be read is logged and left
    	// out.
    	for(Field field : getClass().getFields() ) {
    		if(field.isAnnotationPresent(OutputFile.class)) {
    			try {
					Object val = field.get(this);
					if(val != null) {
						files.add(new File((String)val));
					}
				}
    			catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return files.toArray(new File[files.size()]);
    }
    
    /**
     * Returns a string representing the current configuration parameters.
     */
    @Override
    public String toString() {
    	// A HashMap gives no fixed line order. Each line is "name=value", and the transient stream
    	// fields are left out.
    	Map<String,Object> fieldMap = new HashMap<String,Object>();
    	
        Field[] fields = getClass().getFields();
        
        for ( Field fd: fields) {
        	String name = fd.getName();
        	fd.setAccessible(true);
        	try {
        		boolean tran = Modifier.isTransient(fd.getModifiers());
        		if(!tran) { 
        			Object obj = fd.get(this);
            		fieldMap.put(name, obj);
        		}
			}
        	catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
        	catch (IllegalAccessException e) {
				e.printStackTrace();
			}
        }
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String,Object> entry : fieldMap.entrySet()) {
        	sb.append(entry.toString()).append("\n");
        }
    	return sb.toString(); 
    }

    /**
     * Runtime retention is required because set and getOuputFiles test for these annotations by
     * reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface IOFile {}
	@Retention(RetentionPolicy.RUNTIME)
	public @interface OutputFile {}
}

/*
 * Runs a two-phase job described by a WorkSetup. submit first settles the input, which is either
 * the setup's own iterator or analytics service entries from the locator: all of them, those named
 * by the engine filter, or one random entry. The mapper consumes that input and writes through
 * MapRecordWriter into the setup's MapOutput, which groups values by key. The reducer then reads
 * that grouped output and writes through ReduceRecordWriter into the setup's Output, which submit
 * returns. The engine filter and the selection method have to be set on the setup before submit is
 * called.
 */
package com.torneno.common.mapreduce;

import com.torneno.common.mapreduce.lib.MapRecordWriter;
import com.torneno.common.mapreduce.lib.ReduceRecordWriter;
import com.torneno.common.mapreduce.lib.input.KeyValueIteratorMap;
import com.torneno.common.mapreduce.lib.output.OutputCollector;
import com.torneno.core.expr.portable.collections.ImmutableSet;
import com.torneno.process.common.service.ProcessAnalyticsLocator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class Work<KEY, VALUE> {
	WorkSetup setup;

	public Work(WorkSetup setup) {
		this.setup = setup;
	}

	abstract public static class WorkSetup {

		private final ProcessAnalyticsLocator locator;
		private final KeyValueIterator input;
		private final Output output;
		private MapOutput mapOutput;
		/**
		 * Defaults to every engine; submit only consults it when no input iterator was given.
		 */
		private AnalyticsSelectionMethod analyticsSelectionMethod = AnalyticsSelectionMethod.ALL_ENGINES;
		/**
		 * Holds engine ids 0 to numServers-1 at construction, and only TARGETED_ENGINES reads it.
		 * Example: with 3 servers it starts as {0,1,2}, filterOutEngine(1) gives {0,2}, and
		 * filterToEngine(2) then gives {2}.
		 */
		private HashSet <Integer> enginesFilter;

		abstract public Mapper getMapper();

		abstract public Reducer getReducer();

		public MapOutput getMapOutput() {
			return mapOutput;
		}

		public void setMapOutput(MapOutput mapOutput) {
			this.mapOutput = mapOutput;
		}

		public WorkSetup(ProcessAnalyticsLocator locator) {
			this(locator, new OutputCollector());
		}

		public WorkSetup(ProcessAnalyticsLocator locator, KeyValueIterator input) {
			this(new OutputCollector(), locator, input);
		}

		public WorkSetup(ProcessAnalyticsLocator locator, Output output) {
			this(output, locator, null);
		}

		/**
		 * Every public constructor ends here. A null input makes submit derive its input from the
		 * locator, and each setup gets its own new MapOutput.
		 */
		private WorkSetup(Output output, ProcessAnalyticsLocator locator, KeyValueIterator input) {
			this.output = output;
			this.locator = locator;
			this.input = input;
			this.mapOutput = new MapOutput();
			int numServers = locator.getNumServers();
			enginesFilter = new HashSet<>(numServers);
			for (int i = 0; i < numServers; i++) {
				enginesFilter.add(i);
			}
		}

		public final ProcessAnalyticsLocator getServiceLocator() {
			return locator;
		}

		public final KeyValueIterator getInput() {
			return input;
		}

		public final Output getOutputCollector() {
			return output;
		}


		public final void setPropertyAnalyticsSelectionMethod(AnalyticsSelectionMethod value) {
			analyticsSelectionMethod = value;
		}

		public final AnalyticsSelectionMethod getPropertyAnalyticsSelectionMethod() {
			return analyticsSelectionMethod;
		}

		public final boolean getPropertyAllAnalyticsEngines() {
			return analyticsSelectionMethod == AnalyticsSelectionMethod.ALL_ENGINES;
		}

		public final boolean getPropertyTargetedAnalyticsEngines() {
			return analyticsSelectionMethod == AnalyticsSelectionMethod.TARGETED_ENGINES;
		}

		/**
		 *  Should we run on all analytics engines, on a random one, or on explicitly targeted ones?
		 *
		 */
		public enum AnalyticsSelectionMethod {
			/** All possible Analytics Engines making up this AeC will get the task */
			ALL_ENGINES,
			/** Just a randomly chosen Analytics Engine to process the batch task **/
			RANDOM_ENGINE,
			/** Just the explicitly chosen Analytics Engines in the cluster to process the batch task **/
			TARGETED_ENGINES
		}

		/**
		 *  Filters out a given engine from processing the task
		 */
		public void filterOutEngine(int engineId) {
			enginesFilter.remove(engineId);
		}

		/**
		 *  Limit the task to run on a given engine only
		 */
		public void filterToEngine(int engineId) {
			// An id that is not already present empties the set, which submit then treats as a
			// request for one random engine.
			enginesFilter.removeIf( engine -> engine != engineId);
		}

		public Set<Integer> getEligibleEngines() {
			return ImmutableSet.ofCollection(enginesFilter);
		}

	}


	public Output<KEY, VALUE> submit() throws Exception {

		KeyValueIterator input = setup.getInput();
		if (null == input ) {
			if (setup.getPropertyAllAnalyticsEngines()) {
				input = new KeyValueIteratorMap<>(setup.getServiceLocator().getAnalyticsServicesMap());
			} else {

				//run on the targeted engines, or on a single random engine
				HashMap targetMap = new HashMap<>(1);
				// An empty filter falls back to one random engine even when targeting was asked
				// for.
				if (setup.getPropertyTargetedAnalyticsEngines() && !setup.enginesFilter.isEmpty()) {
					//run on targeted engines
					for (int engine : setup.enginesFilter) {
						// Each selected engine id is resolved to its service entry, keyed as the
						// locator reports it.
						Map.Entry targetEntry = setup.getServiceLocator().getAnalyticsServiceEntry(engine);
						targetMap.put(targetEntry.getKey(), targetEntry.getValue());
					}
				} else {
					Map.Entry targetEntry = setup.getServiceLocator().getRandomAnalyticsServiceEntry();
					targetMap.put(targetEntry.getKey(), targetEntry.getValue());
				}
				input = new KeyValueIteratorMap<>(targetMap);
			}
		}

		Mapper map = setup.getMapper();
		MapOutput mapOutput = setup.getMapOutput();
		// Context is an inner class, so it is built on the mapper instance; the mapper's writes
		// land in the setup's MapOutput.
		Mapper.Context mapContext = map.new Context(setup, input, new MapRecordWriter(mapOutput));

		map.run(mapContext);

		Reducer reducer = setup.getReducer();
		Output reduceOutput = setup.getOutputCollector();
		// Reduce runs only after map returns, reading the grouped map output; its results go into
		// the setup's Output, which is also what submit returns.
		Reducer.Context reduceContext = reducer.new Context(setup, mapOutput.getKeyValueIterator(), new ReduceRecordWriter(reduceOutput));

		reducer.run(reduceContext);
		return reduceOutput;
	}
}

/*
 * Caches three server-supplied lists in static fields: conditional and enrichment function
 * descriptors, each grouped by field type, and format patterns, grouped here by their own type.
 * load clears the three failure flags and requests whichever caches are still empty; each callback
 * fills its field or sets its flag and shows an alert. isLoading reports true while any cache has
 * neither arrived nor failed, and the lookup methods read the fields directly, so they need a
 * completed load.
 */
package com.tms.ui.resources.client.cache;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.FormatPattern;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.TMSService;
import com.tms.ui.resources.client.TMSServiceAsync;

import java.util.ArrayList;
import java.util.HashMap;

public class TMSClientCache {
	/**
	 * A null map means not yet loaded or failed; once set, a map is never cleared here, so later
	 * loads skip the request.
	 */
	private static HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> fdConditionalMap = null, fdEnrichmentMap = null;
	private static HashMap<FieldTypeEnumeration, ArrayList<FormatPattern>> patterns = null;
	private static TMSServiceAsync tmsService = GWT.create(TMSService.class);
	private static boolean failedLoadingConditionalFunction = false,
			failedLoadingEnrichmentFunction = false,
			failedLoadingPatterns = false;

	/**
	 * A failed cache counts as finished, so isLoading can turn false even though some lookups
	 * would still find null maps.
	 */
	public static boolean isLoading() {
		if (isConditionalFunctionLoading() || isEnrichmentFunctionLoading()
				|| isTypePatternsLoading()) {
			return true;
		}
		return false;
	}

	public static boolean isConditionalFunctionLoading() {
		if (fdConditionalMap == null && !failedLoadingConditionalFunction)
			return true;
		else
			return false;
	}

	public static boolean isEnrichmentFunctionLoading() {
		if (fdEnrichmentMap == null && !failedLoadingEnrichmentFunction)
			return true;
		else
			return false;
	}

	public static boolean isTypePatternsLoading() {
		if (patterns == null && !failedLoadingPatterns)
			return true;
		else
			return false;
	}

	public static void load() {
		failedLoadingConditionalFunction = false;
		failedLoadingEnrichmentFunction = false;
		failedLoadingPatterns = false;

		loadConditionalFunction();
		loadEnrichmentFunction();
		loadTypePatterns();
	}

	public static TMSServiceAsync getTMSService() {
		return tmsService;
	}

	/**
	 * Picks the map by function type; any type other than CONDITIONAL or ENRICHMENT yields null
	 * without searching.
	 */
	public static FunctionDescriptor getFunctionsDescriptor(
			FunctionTypeEnumeration type, String fID) {
		FunctionDescriptor fd = null;
		switch (type) {
		case CONDITIONAL:
			fd = getConditionalFunctionDescriptor(fID);
			break;
		case ENRICHMENT:
			fd = getEnrichmentFunctionDescriptor(fID);
			break;
		default:
			break;
		}
		return fd;
	}

	public static HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> getConditionalFunction() {
		return fdConditionalMap;
	}

	public static void loadConditionalFunction() {
		failedLoadingConditionalFunction = false;
		// While a request is pending the map is still null, so a second call in that window sends
		// a second request, and whichever reply arrives last is kept.
		if (fdConditionalMap == null) {
			getTMSService()
					.getConditionalFunctionDescriptors(
							new AsyncCallback<HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>>>() {
								public void onSuccess(
										HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> conditionalFunctionDescriptorMap) {
									fdConditionalMap = conditionalFunctionDescriptorMap;
								}

								public void onFailure(Throwable caught) {
									WindowWidget
											.alert(TMSResourceCache
													.getMessageBundle()
													.systemName(),
													"Error retrieving condition function descriptors."
															+ caught.getMessage());
									failedLoadingConditionalFunction = true;
								}
							});
		}
	}

	public static HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> getEnrichmentFunction() {
		return fdEnrichmentMap;
	}

	public static void loadEnrichmentFunction() {
		failedLoadingEnrichmentFunction = false;
		if (fdEnrichmentMap == null) {
			getTMSService()
					.getEnrichmentFunctionDescriptors(
							new AsyncCallback<HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>>>() {
								public void onSuccess(
										HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> enrichmentFunctionDescriptorMap) {
									fdEnrichmentMap = enrichmentFunctionDescriptorMap;
								}

								public void onFailure(Throwable caught) {
									failedLoadingEnrichmentFunction = true;
									WindowWidget
											.alert(TMSResourceCache
													.getMessageBundle()
													.systemName(),
													"Error retrieving enrichment function descriptors."
															+ caught.getMessage());

								}
							});
		}
	}

	private static FunctionDescriptor getConditionalFunctionDescriptor(
			String fID) {
		// Scans every field type's list and returns the first descriptor whose id equals fID, or
		// null if none does; an id listed under two types is found under whichever the key order
		// reaches first.
		for (FieldTypeEnumeration f : fdConditionalMap.keySet()) {
			ArrayList<FunctionDescriptor> cdescriptor = fdConditionalMap
					.get(f);
			for (FunctionDescriptor descriptor : cdescriptor) {
				if (descriptor.getId().equals(fID)) {
					return descriptor;
				}
			}
		}
		return null;
	}

	private static FunctionDescriptor getEnrichmentFunctionDescriptor(
			String fID) {
		for (FieldTypeEnumeration f : fdEnrichmentMap.keySet()) {
			ArrayList<FunctionDescriptor> cdescriptor = fdEnrichmentMap.get(f);
			for (FunctionDescriptor descriptor : cdescriptor) {
				if (descriptor.getId().equals(fID)) {
					return descriptor;
				}
			}

		}
		return null;
	}

	/**
	 * Format patterns arrive as one flat list and are grouped on arrival.
	 */
	public static void loadTypePatterns() {
		failedLoadingPatterns = false;
		if (patterns == null) {
			getTMSService().getPatterns(new AsyncCallback<ArrayList<FormatPattern>>() {
				public void onSuccess(ArrayList<FormatPattern> result) {
					// Groups the flat reply by type: patterns A and C of type DATE and B of type
					// NUMBER become DATE mapped to [A, C] and NUMBER mapped to [B], keeping reply
					// order inside each list.
					HashMap<FieldTypeEnumeration, ArrayList<FormatPattern>> tempPatterns = new HashMap<FieldTypeEnumeration, ArrayList<FormatPattern>>();
					for (FormatPattern f : result) {
						FieldTypeEnumeration e = f.getType();
						ArrayList<FormatPattern> list = tempPatterns.get(e);
						if (list == null) {
							list = new ArrayList<FormatPattern>();
							tempPatterns.put(e, list);
						}
						list.add(f);
					}
					patterns = tempPatterns;
				}

				public void onFailure(Throwable caught) {
					failedLoadingPatterns = true;
					WindowWidget.alert(TMSResourceCache.getMessageBundle()
							.systemName(),
							"Error retrieving patterns."+caught.getMessage());
				}
			});
		}
	}

	/**
	 * Returns the pattern names for one type, or an empty list if the type has none.
	 */
	public static ArrayList<String> getTypePatterns(FieldTypeEnumeration type) {
		ArrayList<String> result = new ArrayList<String>();

		ArrayList<FormatPattern> c = patterns.get(type);
		if (c != null) {
			for (FormatPattern f : c) {
				result.add(f.getName());
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * Returns the pattern string of the first entry with this name, or null when the type or the
	 * name is absent.
	 */
	public static String getFormatPattern(FieldTypeEnumeration type, String name) {
		String formatPattern = null;
		ArrayList<FormatPattern> c = patterns.get(type);
		if (c != null) {
			for (FormatPattern f : c) {
				if (f.getName().equals(name)) {
					formatPattern = f.getPattern();
					break;
				}
			}
		} else {
			return formatPattern;
		}
		return formatPattern;
	}

	/**
	 * Same search as getFormatPattern, but returns the whole FormatPattern.
	 */
	public static FormatPattern getFormatter(FieldTypeEnumeration type,
			String name) {
		FormatPattern formatter = null;
		ArrayList<FormatPattern> c = patterns.get(type);
		if (c != null) {
			for (FormatPattern f : c) {
				if (f.getName().equals(name)) {
					formatter = f;
					break;
				}
			}
		} else {
			return formatter;
		}
		return formatter;
	}

	/**
	 * Reverse lookup from a pattern string to its name: if DATE holds Short with pattern dd/MM,
	 * format dd/MM gives Short, while a string matching no entry gives Custom.
	 */
	public static String getFormatPatternName(FieldTypeEnumeration type,
			String format) {
		for (String name : getTypePatterns(type)) {
			FormatPattern fp = getFormatter(type, name);
			if (fp != null && fp.getPattern().equals(format)) {
				return name;
			}
		}
		return "Custom";
	}
}

/*
 * Maps tags received from the web service, each with an id, a name and a category, and turns a
 * list of them either into app TagGroup objects grouped by category name or into a plain list of
 * ids.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.model.TagGroup;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WSTag {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String tag_name;
	@SerializedName("category")
	public WSTagCategory category;

	/**
	 * Groups are built in the order their category is first seen: tags A(X), B(Y), C(X) give [X:
	 * A, C] and [Y: B]. A null input list gives an empty list.
	 */
	public static List<TagGroup> convertToTagGroups(List<WSTag> tags) {
		List<TagGroup> groups = new ArrayList<>();
		if(tags!=null) {
			for (WSTag tag : tags) {
				TagGroup g = null;
				for (TagGroup group : groups) {
					// Each tag must have a non-null category, since its name is read here.
					if (group.category_name.equals(tag.category.category_name)) {
						g = group;
						break;
					}
				}
				if (g == null) {
					g = new TagGroup();
					g.category_name = tag.category.category_name;
					groups.add(g);
				}
				g.tags.add(new Tag(tag.id, tag.category.category_name, tag.tag_name));
			}
		}
		return groups;
	}

	public static List<String> toTagIds(List<WSTag> tags) {
		List<String> r = new ArrayList<>();
		if(tags!=null) {
			for (WSTag tag : tags) {
				r.add(tag.id);
			}
		}
		return r;
	}
}

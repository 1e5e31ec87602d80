/*
 * Builds a SQL WHERE clause and its string arguments for the SEARCH_RESULT table from optional
 * filters. Chained setters store each filter and mark the criteria modified. build() then appends
 * a condition for each non-null filter in a fixed order and adds one argument per placeholder in
 * that same order. A collection of explicit results becomes one parenthesised group per source,
 * each matching a type and a list of original ids.
 */
package com.melnenix.android.tam.persistence.user;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

public class SearchResultCriteria extends Criteria<SearchResult>
{
	/**
	 * Orders results by source, then by original id, so results from one source sit next to each
	 * other and build() can group them in one pass. Null or equal items compare as 0, and an NPE
	 * from a null source or id is logged and treated as equal.
	 */
	private static final Comparator<? super SearchResult> resultComparator = new Comparator<SearchResult>()
	{
		@Override
		public int compare(SearchResult x, SearchResult y)
		{
			if (x == null || y == null || x.equals(y))
				return 0;
			try
			{
				int sourceCompare = x.getSource().compareTo(y.getSource());
				if (sourceCompare == 0)
				{
					return x.getOriginalId().compareTo(y.getOriginalId());
				}
				return sourceCompare;
			}
			catch (NullPointerException e)
			{
				Logger.w("NPE in SearchResultCriteria compare!", e);
				return 0;
			}
		}
	};

	private boolean modified;
	private SearchResult.Key key;
	private EnumSet<SearchResult.Type> types;
	private String searchName;
	private Integer favoriteType;
	private Integer favorite;
	private Collection<SearchResult> results;

	@Override
	public boolean isFiltered()
	{
		return modified;
	}

	@Override
	protected void build()
	{
		// With no setter called, the clause matches every row and no arguments are set.
		if (!modified)
		{
			setWhereClause("1=1");
			return;
		}

		StringBuilder whereBuilder = new StringBuilder();
		List<String> parameters = new ArrayList<>();

		if (key != null)
		{
			appendEquals(whereBuilder, "SEARCH_RESULT.type");
			// The key adds two conditions and two arguments, type name then original id, in the
			// order of their placeholders.
			parameters.add(key.getType().name());
			appendEquals(whereBuilder, "SEARCH_RESULT.originalId");
			parameters.add(key.getOriginalId());
		}
		if (types != null)
		{
			appendInPlaceholders(whereBuilder, "SEARCH_RESULT.type", types.size());
			for (SearchResult.Type type : types)
			{
				parameters.add(type.name());
			}
		}
		if (favoriteType != null)
		{
			appendEquals(whereBuilder, "SEARCH_RESULT.favoriteType");
			parameters.add(String.valueOf(favoriteType));
		}
		if (searchName != null)
		{
			appendLike(whereBuilder, "SEARCH_RESULT.searchName");
			parameters.add(searchName);
		}
		if (favorite != null)
		{
			appendEquals(whereBuilder, "SEARCH_RESULT.favorite");
			parameters.add(String.valueOf(favorite));
		}
		if (results != null)
		{
			List<SearchResult> sorted;
			// A List argument is sorted in place, so the caller's list is reordered; other
			// collections are copied first.
			if (results instanceof List)
				sorted = (List<SearchResult>) results;
			else
				sorted = new ArrayList<>(results);
			Collections.sort(sorted, resultComparator);
			StringBuilder subWhereBuilder = new StringBuilder();
			// Half the result count is only an initial capacity for one group's ids.
			List<String> originalIds = new ArrayList<>(results.size() / 2);
			// Source of the group being collected; null means no group has started yet.
			SearchResult.Source source = null;
			if (whereBuilder.length() > 0)
				whereBuilder.append(" AND ");
			whereBuilder.append("((");
			for (SearchResult result : sorted)
			{
				// Sources are compared with != on the sorted list, so each change of source closes
				// one group and opens the next. For example, sources A, A, B give one group for A
				// with two ids, then one group for B with one id.
				if (result.getSource() != source)
				{
					if (source != null)
					{
						// The closed group's ids become an IN list, and their arguments follow the
						// type argument that was added when the group opened.
						appendInPlaceholders(subWhereBuilder, "SEARCH_RESULT.originalId", originalIds.size());
						parameters.addAll(originalIds);
						originalIds.clear();
						// Each group becomes its own parenthesised alternative inside the outer
						// "((" and "))", joined to the next by OR.
						if (subWhereBuilder.length() > 0)
							subWhereBuilder.append(") OR ( 1=1 ");
					}
					source = result.getSource();
					appendEquals(subWhereBuilder, "SEARCH_RESULT.type");
					// The type argument comes from the group's first result and pairs with the
					// type condition appended just above.
					parameters.add(result.getType().name());
				}
				originalIds.add(result.getOriginalId());
			}
			// Flushes the last group, which the loop never closes itself. An empty collection
			// matches nothing.
			if (originalIds.size() > 0)
			{
				appendInPlaceholders(subWhereBuilder, "SEARCH_RESULT.originalId", originalIds.size());
				parameters.addAll(originalIds);
				originalIds.clear();
			}
			// Writes the grouped conditions, or the false literal 0 when there are none, inside
			// the outer parentheses.
			whereBuilder.append(subWhereBuilder.length() > 0 ? subWhereBuilder : "0");
			whereBuilder.append("))");
		}

		setWhereClause(whereBuilder.toString());
		// Arguments are bound by position, so their order must match the placeholders appended
		// above.
		setArguments(parameters.toArray(new String[parameters.size()]));
	}

	/**
	 * Each setter marks the criteria filtered even when given null. A null filter is then skipped
	 * in build(), but the clause no longer falls back to 1=1.
	 */
	public SearchResultCriteria setKey(SearchResult.Key key)
	{
		this.key = key;
		modified = true;
		return this;
	}

	public SearchResultCriteria setTypes(EnumSet<SearchResult.Type> types)
	{
		this.types = types;
		modified = true;
		return this;
	}

	public SearchResultCriteria setSearchName(String searchName)
	{
		this.searchName = searchName;
		modified = true;
		return this;
	}

	public SearchResultCriteria setFavoriteType(int favoriteType)
	{
		this.favoriteType = favoriteType;
		modified = true;
		return this;
	}

	public SearchResultCriteria setFavorite(boolean favorite)
	{
		// Stored as 1 or 0 so that build() can compare it against the integer column.
		this.favorite = favorite ? 1 : 0;
		modified = true;
		return this;
	}

	public SearchResultCriteria setResults(Collection<SearchResult> results)
	{
		this.results = results;
		modified = true;
		return this;
	}
}

package app.query;

import as.g0_2;

import java.util.List;

import jp.r;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QueryBuilder extends mq.b_2 {

	/**
	 * startItem and queryParams may be null. data and endItem must not be.
	 */
	@NotNull
	QueryBuilder configure(@Nullable g0_2 startItem, @NotNull List<g0_2> data, @NotNull g0_2 endItem, @Nullable r<mq.a_2.a_3<?>, ?> queryParams);
}

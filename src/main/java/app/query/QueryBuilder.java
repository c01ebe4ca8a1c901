/*
 * Extends CallableMemberDescriptor with one configure method that takes a nullable start type, a
 * list of types, an end type and an optional user-data key pair, and returns a QueryBuilder.
 */
package app.query;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QueryBuilder extends kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor {

	@NotNull
	QueryBuilder configure(@Nullable KotlinType startItem, @NotNull List<KotlinType> data, @NotNull KotlinType endItem, @Nullable Pair<kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey<?>, ?> queryParams);
}

package com.mitano.connect.model.classes

/**
 * Used as an empty state for a list of classes.
 */
class ClassEmptyState : Class()

#!/bin/bash
# Runs tests in a private copy of the tree (/tmp/wt-NAME), so that several developers can test at
# once: tools/test.sh NAME [TestClass[#method],...]   (no class: the whole suite)
name="$1"; shift; base="$(cd "$(dirname "$0")/.." && pwd)"; wt=/tmp/wt-$name
mkdir -p "$wt"
(cd "$base" && tar --exclude=./.git --exclude=./target -cf - .) | (cd "$wt" && rm -rf src stubs && tar xf -)
cd "$wt" && mvn -q -o test ${1:+-Dtest=$1} -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v '^\s*at \(org.junit\|org.robolectric.internal\|java.base\|jdk\.\|org.apache.maven\)'

#!/usr/bin/env bash
# Builds the native engine stand-in (stubs/native/*.c) into the library names the Java code loads.
# One library under five names (links), so the JVM loads it once and its functions share their state.
# $1: JAVA_HOME, $2: output folder.
set -e
jh="$1"; [ -d "$jh/include" ] || jh="$(dirname "$jh")"
src="$(dirname "$0")"
mkdir -p "$2"
gcc -shared -fPIC -O0 -I"$jh/include" -I"$jh/include/linux" -o "$2/libAMAIN.so" "$src"/*.c
for lib in GameProc boost_thread-1_59 openal ogg_vorbise; do
  ln -sf libAMAIN.so "$2/lib$lib.so"
done

#!/usr/bin/env bash
# Builds the native engine stand-in (stubs/native/*.c) into the library names the Java code loads.
# $1: JAVA_HOME, $2: output folder.
set -e
jh="$1"; [ -d "$jh/include" ] || jh="$(dirname "$jh")"
src="$(dirname "$0")"
mkdir -p "$2"
# One library under every name, so the process holds one engine (and one set of notes) whichever name loads first.
gcc -shared -fPIC -O0 -I"$jh/include" -I"$jh/include/linux" -o "$2/libGameProc.so" "$src"/*.c -lpthread
for lib in AMAIN boost_thread-1_59 openal ogg_vorbise; do
  ln -sf libGameProc.so "$2/lib$lib.so"
done

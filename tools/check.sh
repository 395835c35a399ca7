#!/bin/bash
# Quick compile check for developers, isolated per caller: tools/check.sh NAME
# Regenerates R with aapt into /tmp/check-NAME and compiles src/main/java + stubs (not stubs/server)
# against the Maven class path; prints javac's errors. Run `mvn -q generate-sources` once first.
name="${1:-default}"; out=/tmp/check-$name; base="$(cd "$(dirname "$0")/.." && pwd)"
rm -rf "$out"; mkdir -p "$out/r" "$out/classes"
res=(); pkgs=()
for d in "$base"/target/aars/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -J "$out/r" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk || exit 1
[ -f /tmp/check-cp.txt ] || (cd "$base" && mvn -q dependency:build-classpath -Dmdep.outputFile=/tmp/check-cp.txt >/dev/null)
javac -processorpath "$(tr ':' '\n' < /tmp/check-cp.txt | grep lombok | head -1)" -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$out/classes" -cp "$base/target/classes:$(cat /tmp/check-cp.txt)" \
    $(find "$base/src/main/java" "$out/r" -name '*.java'; [ -d "$base/stubs" ] && find "$base/stubs" -name '*.java' -not -path '*/stubs/server/*') 2>&1

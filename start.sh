#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with the 1C:EDT stand-in (stubs/), the Language Tool core and the
# plug-in, on a fresh workspace (target/ide/workspace) into which the projects of stubs/sample are imported.
# Builds first when there is no build yet or a source is newer than it; the build's test runtime lists
# the bundles to start (it runs the start test only). Works on a display or under `xvfb-run -a`.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
conf=com.e1c.langtool.v8.dt.ui.tests/target/work/configuration/config.ini
if [ ! -f "$conf" ] || [ -n "$(find . \( -name target -o -name .git \) -prune -o -type f -newer "$conf" -print -quit)" ]; then
    run=""
    [ -n "${DISPLAY:-}" ] || run="xvfb-run -a"
    $run mvn -B verify -Dtest=PluginStartTest -DfailIfNoTests=false
fi
ide=target/ide
rm -rf "$ide"
mkdir -p "$ide/configuration"
framework=$(sed -n 's/^osgi.framework=file\\:\(.*\)$/\1/p' "$conf")
launcher=$(grep -o '/[^,]*/org\.eclipse\.equinox\.launcher-[^,]*\.jar' "$conf")
{
    grep '^osgi.bundles=' "$conf" | tr ',' '\n' | grep -v -e 'tycho\.surefire' -e '/junit' -e '\.tests$' | paste -sd, -
    echo "osgi.bundles.defaultStartLevel=4"
} > "$ide/configuration/config.ini"
# The launcher (not the framework's own main) stops the framework and ends the process when the workbench closes;
# File > Restart ends it with 23, and the IDE starts again on the same workspace.
status=23
while [ "$status" = 23 ]; do
    status=0
    java -Dlangtool.importSamples="$top/stubs/sample" -Dosgi.framework="file:$framework" -jar "$launcher" \
        -configuration "$ide/configuration" -data "$ide/workspace" -application org.eclipse.ui.ide.workbench \
        -consoleLog "$@" || status=$?
done
exit "$status"

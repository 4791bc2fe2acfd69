#!/usr/bin/env bash
# Start command: builds if needed, starts the stand-in book service (stubs/bookservice, on 127.0.0.1:80 via stubs/hosts)
# and launches the app under Robolectric from its launcher activity (SplashActivity), following its screens to
# MainActivity. Prints each screen's texts and saves pictures to target/screens/. Extra arguments go to Maven.
set -e
cd "$(dirname "$0")"
rm -rf target/screens
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
echo "Screens saved in target/screens:"; ls target/screens

# contains finds a value that is only in row 3
row m
row
row b d f h j l n p
row a c e g i k o q r s t u

test contains e
containsResult true
